/*
 * Reads and writes club articles over JDBC. The listing pages by the clubId, count and offset held
 * in the request bean, and getArticle looks up one article by id. pickArticle records a pick row.
 * saveArticle fans one article out into one row for each club in its list.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.bean.ClubArticleRequest;
import com.mycompany.iread.entity.CArticle;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 俱乐部文章: 列表, 发布, 采摘.
 */
@Service
public class ClubArticleService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * 俱乐部的文章, 新的在前, 带作者信息及其会员等级.
	 */
	public List<CArticle> findArticles(ClubArticleRequest request) {
		// The inner JOIN on club drops articles whose club row is gone. The LEFT JOINs keep
		// articles whose author has no users or club_user row, leaving nickname, icon or vip_rank
		// null.
		String sql = "SELECT a.id, a.title, a.brief, a.created_time, a.score, a.club, c.title AS club_name, a.author,"
				+ " u.nickname AS author_nickname, u.icon AS author_icon, cu.vip_rank FROM club_article a"
				+ " JOIN club c ON c.id = a.club LEFT JOIN users u ON u.username = a.author"
				+ " LEFT JOIN club_user cu ON cu.club = a.club AND cu.username = a.author"
				+ " WHERE a.club = :clubId ORDER BY a.id DESC LIMIT :count OFFSET :offset";
		// clubId, count and offset are read as bean properties of the request.
		return jdbcTemplate.query(sql, new BeanPropertySqlParameterSource(request),
				new BeanPropertyRowMapper<>(CArticle.class));
	}

	public Long findArticlesCount(Long clubId) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM club_article WHERE club = :clubId",
				new MapSqlParameterSource("clubId", clubId), Long.class);
	}

	/**
	 * 记录用户采摘了俱乐部文章.
	 */
	public void pickArticle(Long circle, Long clubId, Long article, String username) {
		// There is no duplicate check: each call adds a row, even for the same user and article.
		jdbcTemplate.update("INSERT INTO club_article_pick (circle, club, article, username)"
				+ " VALUES (:circle, :clubId, :article, :username)", new MapSqlParameterSource("circle", circle)
				.addValue("clubId", clubId).addValue("article", article).addValue("username", username));
	}

	/**
	 * @return 文章, 不存在时为null
	 */
	public CArticle getArticle(Long article) {
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM club_article WHERE id = :article",
				new MapSqlParameterSource("article", article), new BeanPropertyRowMapper<>(CArticle.class)));
	}

	/**
	 * 文章在clubIdList的每个俱乐部各存一份.
	 */
	public void saveArticle(CArticle carticle) {
		// A null clubIdList throws NullPointerException here; an empty one saves nothing.
		for (Long club : carticle.getClubIdList()) {
			// The passed object is reused for each insert, so after the loop its club is the last
			// id in the list.
			carticle.setClub(club);
			jdbcTemplate.update("INSERT INTO club_article (club, title, author, body, brief, image)"
					+ " VALUES (:club, :title, :author, :body, :brief, :image)",
					new BeanPropertySqlParameterSource(carticle));
		}
	}
}
