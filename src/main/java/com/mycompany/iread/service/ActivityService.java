/*
 * Reads activities and their award records through Spring's named-parameter JDBC template.
 * Activity pages are sorted newest id first and paged with the count and offset properties of the
 * Example, and the single lookup returns null when the id is absent. Yesterday's winners are found
 * from a one-day time window taken from the application clock, with each result joined to its user
 * row.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.Activity;
import com.mycompany.iread.entity.ActivityResult;
import com.mycompany.iread.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 活动与获奖记录.
 */
@Service
public class ActivityService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	private final BeanPropertyRowMapper<Activity> activityMapper = new BeanPropertyRowMapper<Activity>(Activity.class);

	/**
	 * 活动分页, 最新的在前.
	 */
	public List<Activity> queryActivitiesByExample(Activity.Example example) {
		// BeanPropertySqlParameterSource reads :count and :offset from the Example's getters, so
		// the Example must expose both.
		return jdbcTemplate.query("SELECT * FROM activity ORDER BY id DESC LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(example), activityMapper);
	}

	public long queryActivityCountByExample(Activity.Example example) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM activity", new BeanPropertySqlParameterSource(example), Long.class);
	}

	public Activity queryActivity(Long activityId) {
		// DataAccessUtils.singleResult turns an empty result into null instead of an exception.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM activity WHERE id = :id",
				new MapSqlParameterSource("id", activityId), activityMapper));
	}

	/**
	 * 昨天的获奖者, 奖金多的在前.
	 */
	public List<ActivityResult> getYesterdayAward(Long activityId) {
		Date today = DateUtil.setHMS(new Date(), 0, 0, 0);
		// Stepping back one millisecond from today's value means the second setHMS call works on a
		// moment of the previous day, which gives the lower bound of the window.
		Date yesterday = DateUtil.setHMS(new Date(today.getTime() - 1), 0, 0, 0);
		// The window runs from yesterday inclusive to today exclusive. The LEFT JOIN keeps results
		// whose username has no user row, with nickname and icon null, and equal award_coins fall
		// back to record id order.
		return jdbcTemplate.query("SELECT u.nickname, u.icon, r.award_coins, r.award_contribution, r.sponsor FROM activity_result r"
				+ " LEFT JOIN users u ON u.username = r.username WHERE r.activity = :activity AND r.award_time >= :yesterday"
				+ " AND r.award_time < :today ORDER BY r.award_coins DESC, r.id",
				new MapSqlParameterSource("activity", activityId).addValue("yesterday", yesterday).addValue("today", today),
				new BeanPropertyRowMapper<ActivityResult>(ActivityResult.class));
	}
}
