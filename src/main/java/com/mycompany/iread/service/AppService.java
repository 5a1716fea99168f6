/*
 * Picks the most recent app version for a partner, or the partner-less version when no partner id
 * is given.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.App;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 应用版本.
 */
@Service
public class AppService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * 合作方最新的应用版本, 未给出合作方时取无合作方的版本.
	 */
	public App getLatestApp(Long partnerId) {
		// AND binds tighter than OR, so for partner 7 only rows with partner 7 match, and a null
		// id matches only rows whose partner is null. The cast gives the parameter a type for the
		// null test, and ties on create_time go to the larger id.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM app WHERE partner = :partner OR partner IS NULL AND CAST(:partner AS BIGINT) IS NULL"
				+ " ORDER BY create_time DESC, id DESC LIMIT 1", new MapSqlParameterSource("partner", partnerId),
				new BeanPropertyRowMapper<App>(App.class)));
	}
}
