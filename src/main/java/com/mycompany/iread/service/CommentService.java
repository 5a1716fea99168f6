/*
 * Stores comments and reads them back for each article. insertComment writes the comment row, then
 * bumps the article's comment_count. Finally it records the comment on the poster's wall through
 * MyWallService, so the wall step runs after the comment row exists.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.Comment;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 文章评论服务.
 */
@Service
public class CommentService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	@Autowired
	private MyWallService myWallService;

	/**
	 * 保存评论, 文章的评论数加一.
	 */
	public void insertComment(Comment comment) {
		BeanPropertySqlParameterSource params = new BeanPropertySqlParameterSource(comment);
		// The Comment's bean properties article, user, content and commentTime supply the values.
		jdbcTemplate.update("INSERT INTO comment (article, username, content, comment_time)"
				+ " VALUES (:article, :user, :content, :commentTime)", params);
		// Keeps comment_count in step with inserted rows; findCommentsCount counts the rows
		// directly instead.
		jdbcTemplate.update("UPDATE article SET comment_count = comment_count + 1 WHERE id = :article", params);
		// addComment copies this user's comments on this article that are not yet on the wall, so
		// it must run after the insert above.
		myWallService.addComment(comment.getUser(), comment.getArticle());
	}

	/**
	 * 文章的评论, 最新的在前, 带评论人昵称和头像.
	 */
	public List<Comment> findComments(Comment.VO vo) {
		// "user" is quoted as an alias so it maps to the user property. The LEFT JOIN keeps
		// comments from users without a users row.
		return jdbcTemplate.query("SELECT c.article, c.username AS \"user\", c.content, c.comment_time, u.nickname, u.icon"
				+ " FROM comment c LEFT JOIN users u ON u.username = c.username WHERE c.article = :article"
				+ " ORDER BY c.id DESC LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(vo), new BeanPropertyRowMapper<Comment>(Comment.class));
	}

	public long findCommentsCount(Comment.VO vo) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM comment WHERE article = :article",
				new BeanPropertySqlParameterSource(vo), Long.class);
	}
}
