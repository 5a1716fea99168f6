/*
 * Club queries and membership over JDBC. addClubUser checks that the club exists and that the user
 * is not yet a member. It then takes the vip rank and expiry from the chosen pay type, numbers the
 * card from the current member count and inserts the club_user row. The list methods share SQL
 * fragments (member count, not-joined filter, member card, message) and the helpers
 * circleCondition and messageTypeCondition. Each paged list and its count method therefore build
 * the same WHERE clause, and every count goes through count.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.BussinessErrorCode;
import com.mycompany.iread.bean.ClubRequest;
import com.mycompany.iread.entity.CirclePayType;
import com.mycompany.iread.entity.Club;
import com.mycompany.iread.entity.ClubModule;
import com.mycompany.iread.entity.ClubTop;
import com.mycompany.iread.entity.ClubUser;
import com.mycompany.iread.entity.Message;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Service;

/**
 * 俱乐部: 加入, 成员, 模块, 置顶, 消息.
 */
@Service
public class ClubService {

	/** 俱乐部成员数 */
	private static final String USER_COUNT = "(SELECT COUNT(*) FROM club_user cu WHERE cu.club = c.id) AS user_count";

	/** 用户未加入的俱乐部 */
	private static final String UN_CLUB = " FROM club c WHERE NOT EXISTS"
			+ " (SELECT 1 FROM club_user cu WHERE cu.club = c.id AND cu.username = :username)";

	/** 会员卡及用户信息 */
	private static final String CLUB_USER = "SELECT cu.club AS circle, cu.username AS \"user\", u.nickname, u.icon,"
			+ " u.introduction, u.phone, cu.vip_rank, cu.card, cu.expire_time, cu.address"
			+ " FROM club_user cu LEFT JOIN users u ON u.username = cu.username";

	/** 俱乐部消息, 带俱乐部的名称和图标 */
	private static final String MESSAGE = "SELECT m.*, c.title AS circle_name, c.icon AS circle_icon"
			+ " FROM message m JOIN club c ON c.id = m.club";

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * 圈子的俱乐部, 带成员数及当前用户是否已加入.
	 */
	public List<Club> getClubByCircle(ClubRequest request) {
		// USER_COUNT and the EXISTS subquery both correlate on alias c. is_joined is true when the
		// request's username has a club_user row for that club.
		String sql = "SELECT c.id, c.title, c.icon, c.introduction, " + USER_COUNT
				+ ", EXISTS(SELECT 1 FROM club_user cu WHERE cu.club = c.id AND cu.username = :username) AS is_joined"
				+ " FROM club c WHERE c.circle = :circleId ORDER BY c.id LIMIT :count OFFSET :offset";
		// username, circleId, count and offset are read from the request bean.
		return jdbcTemplate.query(sql, new BeanPropertySqlParameterSource(request),
				new BeanPropertyRowMapper<>(Club.class));
	}

	/**
	 * @return 俱乐部, 不存在时为null
	 */
	public Club getClubBrief(Long clubId) {
		// Runs the same full-row query as getClub.
		return getClub(clubId);
	}

	/**
	 * @return 俱乐部, 不存在时为null
	 */
	public Club getClub(Long clubId) {
		// Yields null when no row matches and throws if more than one does.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM club WHERE id = :clubId",
				new MapSqlParameterSource("clubId", clubId), new BeanPropertyRowMapper<>(Club.class)));
	}

	/**
	 * 俱乐部开通的付费类型; 有付费类型的俱乐部须选其一才能加入.
	 */
	public List<CirclePayType> getClubPayTypeByClub(Long clubId) {
		return jdbcTemplate.query(
				"SELECT pay_type_id, description FROM club_pay_type WHERE club = :clubId ORDER BY pay_type_id",
				new MapSqlParameterSource("clubId", clubId), new BeanPropertyRowMapper<>(CirclePayType.class));
	}

	/**
	 * 用户加入俱乐部. 付费俱乐部按所选付费类型定会员等级和到期时间(valid_days为空则不过期).
	 * 
	 * @param payTypeId
	 *            付费类型id, 免费俱乐部可为空
	 * @param inviter
	 *            邀请人用户名, 可为空
	 */
	public BussinessErrorCode addClubUser(String username, Long clubId, Long payTypeId, String inviter) {
		// The checks run in order (missing club, then existing member, then pay type), so the
		// first failure decides the code returned.
		if (getClub(clubId) == null) {
			return BussinessErrorCode.CLUB_NOT_EXIST;
		}
		if (getClubUser(clubId, username) != null) {
			return BussinessErrorCode.CLUB_USER_EXIST;
		}
		MapSqlParameterSource params = new MapSqlParameterSource("clubId", clubId).addValue("username", username)
				.addValue("payTypeId", payTypeId).addValue("inviter", inviter);
		Integer vipRank = null;
		Date expireTime = null;
		// A club with no pay types is free, so vipRank and expireTime stay null for it.
		if (!getClubPayTypeByClub(clubId).isEmpty()) {
			// With payTypeId null the equality matches no row, so joining a paid club always needs
			// a valid pay type of that club.
			Map<String, Object> payType = DataAccessUtils.singleResult(jdbcTemplate.queryForList(
					"SELECT vip_rank, valid_days FROM club_pay_type WHERE club = :clubId AND pay_type_id = :payTypeId",
					params));
			if (payType == null) {
				return BussinessErrorCode.CLUB_PAY_TYPE_INVALID;
			}
			// vip_rank and valid_days are cast straight to Integer, so the driver must return
			// these columns as Integer.
			vipRank = (Integer) payType.get("vip_rank");
			Integer validDays = (Integer) payType.get("valid_days");
			if (validDays != null) {
				// Expiry counts from now: valid_days 30 gives now plus 30 days.
				expireTime = DateUtils.addDays(new Date(), validDays);
			}
		}
		// 会员卡号: 俱乐部id + 6位入会序号
		String card = clubId + String.format("%06d", getClubUserListCount(clubId) + 1);
		// Card example: club 12 with 3 members gets "12" + "000004" = "12000004". The sequence
		// depends on the member count read just before.
		params.addValue("vipRank", vipRank).addValue("expireTime", expireTime).addValue("card", card);
		jdbcTemplate.update("INSERT INTO club_user (club, username, vip_rank, card, expire_time, inviter)"
				+ " VALUES (:clubId, :username, :vipRank, :card, :expireTime, :inviter)", params);
		return BussinessErrorCode.SUCCESS;
	}

	/**
	 * 我加入的俱乐部, 带我在其中的未读消息数.
	 */
	public List<ClubUser> getMyClubByCircle(ClubRequest request) {
		// message_count counts this user's messages in the club whose status is not
		// Message.STATUS_READ. c.id is aliased to circle and c.icon to image to fill ClubUser
		// properties, and the list is newest membership first.
		String sql = "SELECT c.id AS circle, c.title, c.icon AS image, c.introduction,"
				+ " (SELECT COUNT(*) FROM message m WHERE m.club = c.id AND m.username = :username"
				+ " AND m.status <> :read) AS message_count"
				+ " FROM club_user cu JOIN club c ON c.id = cu.club WHERE cu.username = :username"
				+ circleCondition(request.getSearchType()) + " ORDER BY cu.id DESC LIMIT :count OFFSET :offset";
		// Built by hand rather than from the request bean because the query also needs the read
		// status as a parameter.
		MapSqlParameterSource params = new MapSqlParameterSource("read", Message.STATUS_READ)
				.addValue("username", request.getUsername()).addValue("circleId", request.getCircleId())
				.addValue("count", request.getCount()).addValue("offset", request.getOffset());
		return jdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(ClubUser.class));
	}

	public long getMyClubByCircleCount(Long circleId, Integer searchType, String username) {
		// Uses the same join and circleCondition as getMyClubByCircle so the total matches the
		// paged list.
		return count("SELECT COUNT(*) FROM club_user cu JOIN club c ON c.id = cu.club WHERE cu.username = :username"
				+ circleCondition(searchType), myParams(circleId, username));
	}

	/**
	 * 我未加入的俱乐部, 带成员数.
	 */
	public List<Club> getMyUnClubByCircle(ClubRequest request) {
		// UN_CLUB's NOT EXISTS keeps only clubs where the request's username has no club_user row.
		return jdbcTemplate.query("SELECT c.id, c.title, c.icon, c.introduction, " + USER_COUNT + UN_CLUB
				+ circleCondition(request.getSearchType()) + " ORDER BY c.id LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(request), new BeanPropertyRowMapper<>(Club.class));
	}

	public long getMyUnClubByCircleCount(Long circleId, Integer searchType, String username) {
		// Uses the same UN_CLUB filter and circle condition as getMyUnClubByCircle.
		return count("SELECT COUNT(*)" + UN_CLUB + circleCondition(searchType), myParams(circleId, username));
	}

	/**
	 * searchType为1时不限圈子, 否则只查circleId的圈子.
	 */
	private String circleCondition(Integer searchType) {
		// searchType 1 gives "" (all circles); null, 0 or any other value gives the circle filter.
		return Integer.valueOf(1).equals(searchType) ? "" : " AND c.circle = :circleId";
	}

	/**
	 * 用户在该俱乐部的未读消息数.
	 */
	public long getUnreadMessageCount(Long clubId, String username) {
		// Uses the same unread rule as message_count in getMyClubByCircle.
		return count("SELECT COUNT(*) FROM message m WHERE m.club = :clubId AND m.username = :username AND m.status <> :read",
				myParams(null, username).addValue("clubId", clubId).addValue("read", Message.STATUS_READ));
	}

	private MapSqlParameterSource myParams(Long circleId, String username) {
		// circleId is only read by queries that append circleCondition; other callers pass null.
		return new MapSqlParameterSource("circleId", circleId).addValue("username", username);
	}

	public List<ClubModule> getClubModules(Long clubId) {
		return jdbcTemplate.query("SELECT id, title, image, type_id FROM club_module WHERE club = :clubId ORDER BY id",
				new MapSqlParameterSource("clubId", clubId), new BeanPropertyRowMapper<>(ClubModule.class));
	}

	/**
	 * 俱乐部成员, 按入会先后.
	 */
	public List<ClubUser> getClubUserList(ClubRequest request) {
		// CLUB_USER maps cu.club to circle and quotes "user" as an alias. Ordering by cu.id gives
		// join order.
		return jdbcTemplate.query(CLUB_USER + " WHERE cu.club = :clubId ORDER BY cu.id LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(request), new BeanPropertyRowMapper<>(ClubUser.class));
	}

	public Long getClubUserListCount(Long clubId) {
		// This count also drives the card sequence in addClubUser.
		return count("SELECT COUNT(*) FROM club_user WHERE club = :clubId", new MapSqlParameterSource("clubId", clubId));
	}

	/**
	 * 用户在俱乐部的会员卡, 未加入时为null.
	 */
	public ClubUser getClubUser(Long clubId, String username) {
		// Returns null when the user is not a member; singleResult throws if two club_user rows
		// exist for the pair.
		return DataAccessUtils.singleResult(jdbcTemplate.query(
				CLUB_USER + " WHERE cu.club = :clubId AND cu.username = :username",
				myParams(null, username).addValue("clubId", clubId), new BeanPropertyRowMapper<>(ClubUser.class)));
	}

	public List<ClubTop> getClubTopList(Long clubId) {
		// Top entries come newest first, by id.
		return jdbcTemplate.query("SELECT * FROM club_top WHERE club = :clubId ORDER BY id DESC",
				new MapSqlParameterSource("clubId", clubId), new BeanPropertyRowMapper<>(ClubTop.class));
	}

	public ClubTop getTopDetail(Long topId) {
		// Yields null when no top entry has this id.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM club_top WHERE id = :topId",
				new MapSqlParameterSource("topId", topId), new BeanPropertyRowMapper<>(ClubTop.class)));
	}

	/**
	 * 用户在俱乐部收到的消息, 新的在前; searchMessageType为空时不限类别.
	 */
	public List<Message> getClubUserMessageList(ClubRequest request) {
		// searchMessageType is bound from the request, and the type filter is added only when it
		// is non-null.
		return jdbcTemplate.query(MESSAGE + " WHERE m.username = :username AND m.club = :clubId"
				+ messageTypeCondition(request.getSearchMessageType()) + " ORDER BY m.id DESC LIMIT :count OFFSET :offset",
				new BeanPropertySqlParameterSource(request), new BeanPropertyRowMapper<>(Message.class));
	}

	public Long getClubUserMessageListCount(String username, Long clubId, Long searchMessageType) {
		// Applies the same filters as getClubUserMessageList so the totals line up.
		return count("SELECT COUNT(*) FROM message m WHERE m.username = :username AND m.club = :clubId"
				+ messageTypeCondition(searchMessageType), myParams(null, username).addValue("clubId", clubId)
				.addValue("searchMessageType", searchMessageType));
	}

	public Message getClubUserMessage(Long id, String username) {
		// Because username must match too, another user's message id yields null.
		return DataAccessUtils.singleResult(jdbcTemplate.query(MESSAGE + " WHERE m.id = :id AND m.username = :username",
				new MapSqlParameterSource("id", id).addValue("username", username), new BeanPropertyRowMapper<>(Message.class)));
	}

	private String messageTypeCondition(Long searchMessageType) {
		// For example, null gives "" (all types) and 3 gives a filter on message_type_id.
		return searchMessageType == null ? "" : " AND m.message_type_id = :searchMessageType";
	}

	private long count(String sql, SqlParameterSource params) {
		// COUNT(*) always returns one row, so queryForObject does not fail on an empty match; the
		// Long is unboxed to long.
		return jdbcTemplate.queryForObject(sql, params, Long.class);
	}
}
