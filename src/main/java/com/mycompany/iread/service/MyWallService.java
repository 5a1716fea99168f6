/*
 * Keeps my_wall, a feed table filled from article_sign and comment rows, and reads it back.
 * ADD_SIGNS and ADD_COMMENTS are INSERT ... SELECT templates whose %s is a WHERE condition. Each
 * copies only source rows whose id is not yet stored as source for that type, so repeat runs add
 * nothing twice. addSign and addComment narrow the copy to one user and article, and
 * collectOldData runs it over all rows. The list methods page wall rows and then fill each row
 * with further queries.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.bean.MyWallRequest;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.Comment;
import com.mycompany.iread.entity.FavoriteArticle;
import com.mycompany.iread.entity.MyWall;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 墙: 用户对文章的插旗和评论, 以 my_wall 记录, 按时间倒序查看.
 */
@Service
public class MyWallService {

	/** 每次插旗给文章加一分 (ArticleService.signArticle) */
	private static final int SIGN_SCORE = 1;

	/** 把还没上墙的插旗和评论记到墙上; %s 为范围条件 */
	private static final String ADD_SIGNS = "INSERT INTO my_wall (username, type, article, source, operate_time)"
			+ " SELECT s.username, " + MyWall.TYPE_SIGN + ", s.article, s.id, s.sign_time FROM article_sign s WHERE %s"
			+ " AND NOT EXISTS (SELECT 1 FROM my_wall w WHERE w.type = " + MyWall.TYPE_SIGN + " AND w.source = s.id) ORDER BY s.id";

	/**
	 * Same as ADD_SIGNS but from comment, typed TYPE_COMMENT and using comment_time as
	 * operate_time.
	 */
	private static final String ADD_COMMENTS = "INSERT INTO my_wall (username, type, article, source, operate_time)"
			+ " SELECT c.username, " + MyWall.TYPE_COMMENT + ", c.article, c.id, c.comment_time FROM comment c WHERE %s"
			+ " AND NOT EXISTS (SELECT 1 FROM my_wall w WHERE w.type = " + MyWall.TYPE_COMMENT + " AND w.source = c.id) ORDER BY c.id";

	/**
	 * After the alias prefix this reads "s.username = :username AND article = :article". The
	 * unqualified article resolves to the source table's column.
	 */
	private static final String USER_ARTICLE = "username = :username AND article = :article";

	private static final String WALL = "SELECT w.id, w.username AS \"user\", w.type, w.operate_time, w.article, a.image, a.title, a.brief";

	private static final String FRIEND_WALL = " FROM my_wall w JOIN friend f ON f.friend = w.username AND f.username = :username AND f.status = 0";

	/**
	 * Newest first, with id breaking ties so pages stay stable.
	 */
	private static final String ORDER_PAGE = " ORDER BY w.operate_time DESC, w.id DESC LIMIT :count OFFSET :offset";

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * A single mapper instance shared by both wall list methods.
	 */
	private final BeanPropertyRowMapper<MyWall> wallMapper = new BeanPropertyRowMapper<MyWall>(MyWall.class);

	/**
	 * 记录用户对文章的插旗.
	 */
	public void addSign(String username, long article) {
		// Copies every not-yet-recorded sign by this user on this article. Calling it after the
		// sign row is written records that sign, and a second call adds nothing.
		jdbcTemplate.update(String.format(ADD_SIGNS, "s." + USER_ARTICLE), userArticle(username, article));
	}

	/**
	 * 记录用户对文章的评论.
	 */
	public void addComment(String username, long article) {
		jdbcTemplate.update(String.format(ADD_COMMENTS, "c." + USER_ARTICLE), userArticle(username, article));
	}

	/**
	 * 把墙出现之前的插旗和评论补记到墙上; 再次执行不会重复.
	 */
	public void collectOldData() {
		// "TRUE" makes the condition match every row; an empty parameter source suffices because
		// the templates then have no named parameters.
		jdbcTemplate.update(String.format(ADD_SIGNS, "TRUE"), new MapSqlParameterSource());
		jdbcTemplate.update(String.format(ADD_COMMENTS, "TRUE"), new MapSqlParameterSource());
	}

	/**
	 * 我的墙, 新的在前, 带文章信息、插旗人和评论人.
	 */
	public List<MyWall> getMyWallList(MyWallRequest request) {
		// The CASE has no ELSE, so sign entries get SIGN_SCORE and comment entries a null
		// favorite_score. The LEFT JOIN keeps wall rows whose article is gone.
		List<MyWall> walls = jdbcTemplate.query(WALL + ", CASE WHEN w.type = " + MyWall.TYPE_SIGN + " THEN " + SIGN_SCORE
				+ " END AS favorite_score FROM my_wall w LEFT JOIN article a ON a.id = w.article WHERE w.username = :username"
				+ ORDER_PAGE, new BeanPropertySqlParameterSource(request), wallMapper);
		for (MyWall wall : walls) {
			// username feeds the article_pick join and article feeds the WHERE; the same params
			// serve the signer query, which reads only article.
			MapSqlParameterSource params = userArticle(request.getUsername(), wall.getArticle());
			// Article info is null when the article row is missing; ArticleService.CONTRIBUTION_NO
			// is spliced into the select list.
			wall.setArticleInfo(DataAccessUtils.singleResult(jdbcTemplate.query(
					"SELECT a.circle, c.title AS circle_name, a.score, a.author, a.author_nickname,"
					+ " u.icon AS author_icon, u.rank AS author_rank" + ArticleService.CONTRIBUTION_NO
					+ " FROM article a LEFT JOIN users u ON u.username = a.author LEFT JOIN circle c ON c.id = a.circle"
					+ " LEFT JOIN article_pick p ON p.article = a.id AND p.username = :username WHERE a.id = :article",
					params, new BeanPropertyRowMapper<Article>(Article.class))));
			// Each signer gets SIGN_SCORE as score, listed newest sign first.
			wall.setFavoriterList(jdbcTemplate.query("SELECT s.username AS \"user\", u.nickname, u.icon, s.sign_time, "
					+ SIGN_SCORE + " AS score FROM article_sign s LEFT JOIN users u ON u.username = s.username"
					+ " WHERE s.article = :article ORDER BY s.sign_time DESC, s.id DESC",
					params, new BeanPropertyRowMapper<FavoriteArticle>(FavoriteArticle.class)));
			// There are three extra queries per wall row, so a page of 20 rows costs 1 + 20 × 3 =
			// 61 queries.
			wall.setCommenterList(getCommenterList(wall.getArticle()));
		}
		return walls;
	}

	public long getMyWallListCount(MyWallRequest request) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM my_wall WHERE username = :username",
				new BeanPropertySqlParameterSource(request), Long.class);
	}

	/**
	 * 朋友们的动态, 新的在前, 带昵称(或我给的备注)、头像和文章的评论人.
	 */
	public List<MyWall> getFriendWallList(MyWallRequest request) {
		// FRIEND_WALL keeps wall rows of users the request's username has as friends (status 0).
		// f.remark carries the remark given to that friend.
		List<MyWall> walls = jdbcTemplate.query(WALL + ", u.nickname, u.icon, f.remark AS friend_remark" + FRIEND_WALL
				+ " LEFT JOIN users u ON u.username = w.username LEFT JOIN article a ON a.id = w.article" + ORDER_PAGE,
				new BeanPropertySqlParameterSource(request), wallMapper);
		for (MyWall wall : walls) {
			// Only commenters are added here, not article info or signers.
			wall.setCommenterList(getCommenterList(wall.getArticle()));
		}
		return walls;
	}

	public long getFriendWallListCount(MyWallRequest request) {
		// Reuses FRIEND_WALL so the count uses the same friend filter as the list.
		return jdbcTemplate.queryForObject("SELECT COUNT(*)" + FRIEND_WALL, new BeanPropertySqlParameterSource(request), Long.class);
	}

	private List<Comment> getCommenterList(long article) {
		// Commenters are ordered by comment_time then id, both descending.
		return jdbcTemplate.query("SELECT c.username AS \"user\", u.nickname, u.icon, c.content, c.comment_time"
				+ " FROM comment c LEFT JOIN users u ON u.username = c.username WHERE c.article = :article"
				+ " ORDER BY c.comment_time DESC, c.id DESC", new MapSqlParameterSource("article", article),
				new BeanPropertyRowMapper<Comment>(Comment.class));
	}

	private MapSqlParameterSource userArticle(String username, long article) {
		return new MapSqlParameterSource("username", username).addValue("article", article);
	}
}
