/*
 * Returns the push-service settings row for a partner, or the partner-less row when the id is
 * null.
 */
package com.mycompany.iread.service;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 合作方的百度云推送设置.
 */
@Service
public class BaiduyunService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	public Map<String, Object> getBaiduyun(Long partnerId) {
		// AND binds before OR: partner 7 matches partner 7 only, while null matches rows with a
		// null partner. The cast types the parameter for the null test.
		List<Map<String, Object>> list = jdbcTemplate.queryForList("SELECT * FROM baiduyun WHERE partner = :partner"
				+ " OR partner IS NULL AND CAST(:partner AS BIGINT) IS NULL", new MapSqlParameterSource("partner", partnerId));
		// null when no row matches.
		return list.isEmpty() ? null : list.get(0);
	}
}
