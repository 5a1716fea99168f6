/*
 * Reads a circle's pinned entries. The list is newest first, with ties broken by id, and is paged
 * with the circle, rows and offset properties of the DTO. The single lookup returns null when the
 * id is absent.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.CircleTop;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 圈子置顶.
 */
@Service
public class CircleTopService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	private final BeanPropertyRowMapper<CircleTop> topMapper = new BeanPropertyRowMapper<CircleTop>(CircleTop.class);

	/**
	 * 圈子的置顶, 最新的在前.
	 */
	public List<CircleTop> findTops(CircleTop.DTO dto) {
		// The DTO must expose circle, rows and offset for BeanPropertySqlParameterSource.
		return jdbcTemplate.query("SELECT * FROM circle_top WHERE circle = :circle ORDER BY create_time DESC, id DESC"
				+ " LIMIT :rows OFFSET :offset", new BeanPropertySqlParameterSource(dto), topMapper);
	}

	public CircleTop get(long topId) {
		// singleResult gives null for an unknown id rather than throwing.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM circle_top WHERE id = :id",
				new MapSqlParameterSource("id", topId), topMapper));
	}
}
