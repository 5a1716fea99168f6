/*
 * Reads and writes users and related tables through named-parameter JDBC. Single-row lookups
 * return the first row, or null through first. Inserts hash the password and write the generated
 * id back into the passed object. The leader list, member count and contribution place all use the
 * MEMBERS subquery, where circle 0 means every user with contributions summed over all their
 * visible memberships, so they share one notion of membership.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.Constants;
import com.mycompany.iread.app.webapp.controller.UserController;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.entity.UserBaiduyun;
import com.mycompany.iread.util.DateUtil;
import com.mycompany.iread.util.EncryptHash;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.stereotype.Service;

/**
 * 用户服务.
 */
@Service
public class UserService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	private final BeanPropertyRowMapper<User> userMapper = new BeanPropertyRowMapper<User>(User.class);

	public User queryUser(String username) {
		return first(jdbcTemplate.query("SELECT * FROM users WHERE username = :username",
				new MapSqlParameterSource("username", username), userMapper));
	}

	public User queryUser(Long id) {
		return first(jdbcTemplate.query("SELECT * FROM users WHERE id = :id", new MapSqlParameterSource("id", id), userMapper));
	}

	/**
	 * 按用户名、手机号或邮箱查找用户.
	 */
	public User queryUserByThree(String username) {
		// When a name matches one account's username and another account's phone, the account with
		// the lower id is returned.
		return first(jdbcTemplate.query("SELECT * FROM users WHERE username = :name OR phone = :name OR email = :name ORDER BY id",
				new MapSqlParameterSource("name", username), userMapper));
	}

	/**
	 * 手机号码关联的用户.
	 */
	public List<User> getRelatedUsers(String phone) {
		return jdbcTemplate.query("SELECT * FROM users WHERE phone = :phone ORDER BY id",
				new MapSqlParameterSource("phone", phone), userMapper);
	}

	/**
	 * 生成新的数字用户名.
	 */
	public synchronized String createUsername() {
		// The regex keeps only all-digit usernames of 1 to 18 digits, so the cast fits a BIGINT.
		// With no such username the first one is 10000001; a current max of 10000005 gives
		// 10000006.
		Long max = jdbcTemplate.queryForObject("SELECT MAX(CAST(username AS BIGINT)) FROM users WHERE REGEXP_LIKE(username, '^[0-9]{1,18}$')",
				new MapSqlParameterSource(), Long.class);
		return String.valueOf(max == null ? 10000001L : max + 1);
	}

	/**
	 * 保存用户, 密码加盐散列后存储.
	 */
	public void insertUser(User user) {
		// The passed object is changed: its password becomes salt plus hash and its id becomes the
		// generated key, so it must carry the plain password when passed in.
		user.setPassword(EncryptHash.encrypt(user.getPassword()));
		user.setId(insertAndGetId("INSERT INTO users (username, password, nickname, icon, introduction, phone, email, phone_binding,"
				+ " enabled, key_count, rank, source, partner, last_modified, channel_id, user_id) VALUES (:username, :password,"
				+ " :nickname, :icon, :introduction, :phone, :email, :phoneBinding, :enabled, :keyCount, :rank, :source, :partner,"
				+ " :lastModified, :channelId, :userId)", new BeanPropertySqlParameterSource(user)));
	}

	/**
	 * 修改昵称、简介、头像与密码, 未给出的不变.
	 */
	public void updateUser(User user) {
		// A null password keeps the stored one through the COALESCE below. Null nickname,
		// introduction or icon also keep their values, so this method cannot clear a field.
		if (user.getPassword() != null) {
			user.setPassword(EncryptHash.encrypt(user.getPassword()));
		}
		user.setLastModified(new Date());
		jdbcTemplate.update("UPDATE users SET nickname = COALESCE(:nickname, nickname), introduction = COALESCE(:introduction, introduction),"
				+ " icon = COALESCE(:icon, icon), password = COALESCE(:password, password), last_modified = :lastModified WHERE id = :id",
				new BeanPropertySqlParameterSource(user));
	}

	public UserBaiduyun getUserBaiduyun(Long partnerId, String username) {
		// username is aliased to user so it fills UserBaiduyun.user. A null partnerId matches rows
		// whose partner IS NULL, since partner = NULL is never true; a given id matches only that
		// partner's rows.
		return first(jdbcTemplate.query("SELECT id, username AS \"user\", channel_id, user_id, partner FROM user_baiduyun"
				+ " WHERE username = :username AND (partner = :partner OR partner IS NULL AND CAST(:partner AS BIGINT) IS NULL)",
				new MapSqlParameterSource("username", username).addValue("partner", partnerId),
				new BeanPropertyRowMapper<UserBaiduyun>(UserBaiduyun.class)));
	}

	public void insertUserBaiduyun(UserBaiduyun ub) {
		jdbcTemplate.update("INSERT INTO user_baiduyun (username, channel_id, user_id, partner) VALUES (:user, :channelId, :userId, :partner)",
				new BeanPropertySqlParameterSource(ub));
	}

	public void updateUserBaiduyun(UserBaiduyun ub) {
		// Rows are chosen with the same partner rule as getUserBaiduyun, where null matches null.
		jdbcTemplate.update("UPDATE user_baiduyun SET channel_id = :channelId, user_id = :userId"
				+ " WHERE username = :user AND (partner = :partner OR partner IS NULL AND CAST(:partner AS BIGINT) IS NULL)",
				new BeanPropertySqlParameterSource(ub));
	}

	/**
	 * 用户某天(yyyy-MM-dd)插旗的次数.
	 */
	public int getTodaySignCount(String username, String day) {
		// day must parse as yyyy-MM-dd or DateUtil throws IllegalArgumentException. The window
		// runs from that day's midnight up to, but not including, the next midnight, which setHMS
		// yields for hour 24.
		Date start = DateUtil.stringToDate(day);
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM article_sign WHERE username = :username"
				+ " AND sign_time >= :start AND sign_time < :end", new MapSqlParameterSource("username", username)
				.addValue("start", start).addValue("end", DateUtil.setHMS(start, 24, 0, 0)), Integer.class);
	}

	public void saveLoginLog(String username) {
		jdbcTemplate.update("INSERT INTO login_log (username, login_time) VALUES (:username, :loginTime)",
				new MapSqlParameterSource("username", username).addValue("loginTime", new Date()));
	}

	/**
	 * 保存手机联系人(json).
	 */
	public void saveMobileContacts(String username, String contacts) {
		jdbcTemplate.update("INSERT INTO mobile_contacts (username, contacts, create_time) VALUES (:username, :contacts, :createTime)",
				new MapSqlParameterSource("username", username).addValue("contacts", contacts).addValue("createTime", new Date()));
	}

	private Long insertAndGetId(String sql, BeanPropertySqlParameterSource params) {
		GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
		// Naming the key column makes the driver return only id, and getKey expects exactly one
		// key value.
		jdbcTemplate.update(sql, params, keyHolder, new String[] { "id" });
		return keyHolder.getKey().longValue();
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** 圈子成员(主城为全部用户)及其在该圈子的总贡献与本周贡献 */
	private static final String MEMBERS = "SELECT u.id, u.username, u.nickname, u.icon, u.rank,"
			+ " COALESCE(SUM(jc.contribution), 0) AS contribution, COALESCE(SUM(jc.week_contribution), 0) AS week_contribution"
			+ " FROM users u LEFT JOIN joined_circle jc ON jc.username = u.username AND jc.is_hide = FALSE"
			+ " AND (:circle = 0 OR jc.circle = :circle) WHERE :circle = 0 OR jc.id IS NOT NULL"
			+ " GROUP BY u.id, u.username, u.nickname, u.icon, u.rank";

	/**
	 * 排行榜.
	 * @param circle 圈子id, 0为主城(全部用户, 贡献为各圈之和)
	 * @param sort 0周荣誉(本周贡献), 1主城荣誉(主城层数)
	 * @param offset 已显示的最后名次, 即跳过的人数
	 */
	public List<User> queryLeaders(long circle, int sort, long offset, int count, String username) {
		// Any sort other than 1 falls back to weekly order. id ends both orders, so equal scores
		// keep a fixed order across pages.
		String order = sort == 1 ? "rank DESC, contribution DESC" : "week_contribution DESC, contribution DESC";
		// MEMBERS filters by :circle. For 0 every user appears and all of their visible
		// joined_circle rows are summed; otherwise only users with a visible row in that circle
		// appear. Members with no contribution show 0.
		return jdbcTemplate.query("SELECT * FROM (" + MEMBERS + ") m ORDER BY " + order + ", id LIMIT :count OFFSET :offset",
				new MapSqlParameterSource("circle", circle).addValue("offset", offset).addValue("count", count), userMapper);
	}

	/**
	 * 圈子成员数, 0为主城(全部用户).
	 */
	public long queryUserCount(long circle) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + MEMBERS + ") m", new MapSqlParameterSource("circle", circle),
				Long.class);
	}

	/**
	 * 全部用户数(主城).
	 */
	public long queryUserCount() {
		// Same as passing the main-city id from com.mycompany.iread.Constants.
		return queryUserCount(Constants.MAIN_CITY);
	}

	/**
	 * 用户在圈子中的贡献名次, 不是成员时为null.
	 */
	public Long getUserContributionNo(long circle, String username) {
		// The place is one plus the number of members with a strictly higher total, so totals 50,
		// 30, 30 give places 1, 2, 2. A user outside the member set yields no row, and so null.
		return first(jdbcTemplate.queryForList("SELECT (SELECT COUNT(*) FROM (" + MEMBERS + ") o WHERE o.contribution > m.contribution) + 1"
				+ " FROM (" + MEMBERS + ") m WHERE m.username = :username",
				new MapSqlParameterSource("circle", circle).addValue("username", username), Long.class));
	}

	/**
	 * 用户在加入的各圈子中的声望: 圈子层数(由成员数算出)与他在圈中的层数.
	 */
	public List<Circle> queryUserPrestige(String username) {
		// user_count counts the circle's visible memberships, and user_rank fills the Circle's
		// userRank property.
		List<Circle> circles = jdbcTemplate.query("SELECT c.id, c.title, c.icon, jc.rank AS user_rank,"
				+ " (SELECT COUNT(*) FROM joined_circle m WHERE m.circle = c.id AND m.is_hide = FALSE) AS user_count"
				+ " FROM joined_circle jc JOIN circle c ON c.id = jc.circle WHERE jc.username = :username AND jc.is_hide = FALSE"
				+ " ORDER BY jc.join_time, jc.id", new MapSqlParameterSource("username", username),
				new BeanPropertyRowMapper<Circle>(Circle.class));
		for (Circle circle : circles) {
			// The circle's rank field is set from that member count by
			// UserController.calculateRealmRank.
			circle.setRank(UserController.calculateRealmRank(circle.getUserCount()));
		}
		return circles;
	}
}
