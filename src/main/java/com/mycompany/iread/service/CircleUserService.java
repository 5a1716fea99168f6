/*
 * Checks and performs a user's entry into a circle. JoinCircle first rejects a user who already
 * has a visible membership. It then reads the circle's pay style through findCirclePayStyle and,
 * for a paid circle, requires a pay type listed in circle_pay_type. Only then does it hand off to
 * CircleService.joinCircle.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.BussinessErrorCode;
import com.mycompany.iread.entity.CirclePayType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 加入圈子(含付费圈子).
 */
@Service
public class CircleUserService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	@Autowired
	private CircleService circleService;

	/**
	 * 圈子的支付方式: null 或 "0" 为免费.
	 */
	public String findCirclePayStyle(Long circle) {
		// singleResult yields null when no circle row matches, so a missing circle reads as free;
		// it throws if more than one row comes back.
		return DataAccessUtils.singleResult(jdbcTemplate.queryForList("SELECT pay_style FROM circle WHERE id = :circle",
				new MapSqlParameterSource("circle", circle), String.class));
	}

	public List<CirclePayType> findCirclePayTypes(Long circle) {
		return jdbcTemplate.query("SELECT pay_type_id, description FROM circle_pay_type WHERE circle = :circle ORDER BY pay_type_id",
				new MapSqlParameterSource("circle", circle), new BeanPropertyRowMapper<CirclePayType>(CirclePayType.class));
	}

	/**
	 * 加入圈子: 已加入(未隐藏)的不能再加入; 付费圈子须选该圈子的一种支付方式.
	 */
	public BussinessErrorCode JoinCircle(long circle, String username, Long payTypeId) {
		MapSqlParameterSource params = new MapSqlParameterSource("circle", circle).addValue("username", username)
				.addValue("payTypeId", payTypeId);
		// Hidden memberships (is_hide TRUE) are not counted, so a user whose membership is hidden
		// can pass this check and join again.
		if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM joined_circle WHERE circle = :circle AND username = :username"
				+ " AND is_hide = FALSE", params, Long.class) > 0) {
			return BussinessErrorCode.CIRCLE_JOINED;
		}
		String payStyle = findCirclePayStyle(circle);
		// The pay type count runs only when payTypeId is set, so for a paid style (anything but
		// null or "0") a null payTypeId fails at once without a query.
		if (payStyle != null && !"0".equals(payStyle) && (payTypeId == null || jdbcTemplate.queryForObject(
				"SELECT COUNT(*) FROM circle_pay_type WHERE circle = :circle AND pay_type_id = :payTypeId", params, Long.class) == 0)) {
			return BussinessErrorCode.CIRCLE_PAY_TYPE_INVALID;
		}
		// Reached only after both the membership check and the pay type check have passed.
		circleService.joinCircle(circle, username);
		return BussinessErrorCode.SUCCESS;
	}
}
