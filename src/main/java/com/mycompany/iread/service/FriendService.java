/*
 * Manages friend and follow rows in the friend table. Requests and follows insert through
 * INSERT_IF_ABSENT, which writes nothing when any row for the pair exists. replaceRelation first
 * deletes the user's non-friend row so that a new row replaces it. agreeFriend flips the
 * applicant's pending row to friend and then writes the agreeing user's own row, and deletion
 * removes the other side only for friends.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.bean.FriendRequest;
import com.mycompany.iread.entity.Friend;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 朋友与关注. 每对 (username, friend) 至多一行: status 0 朋友, 1 关注, 2 申请中.
 */
@Service
public class FriendService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * FROM DUAL with WHERE NOT EXISTS inserts at most one row, and none when the pair (user,
	 * friend) already has a row of any status.
	 */
	private static final String INSERT_IF_ABSENT = "INSERT INTO friend (username, friend, status, remark, reason, create_time)"
			+ " SELECT :user, :friend, :status, :remark, :reason, :createTime FROM DUAL"
			+ " WHERE NOT EXISTS (SELECT 1 FROM friend WHERE username = :user AND friend = :friend)";

	/**
	 * Ordered by create_time then id, both descending, so rows with equal times keep a stable page
	 * order. The LEFT JOINs keep friends lacking a users or chat_account row.
	 */
	private static final String LIST = "SELECT f.friend, f.remark, f.create_time, u.nickname AS friend_nick_name, u.icon AS friend_icon,"
			+ " c.sub_account_sid, c.voip_account FROM friend f LEFT JOIN users u ON u.username = f.friend"
			+ " LEFT JOIN chat_account c ON c.username = f.friend"
			+ " WHERE f.username = :username AND f.status = :status ORDER BY f.create_time DESC, f.id DESC LIMIT :count OFFSET :offset";

	private static final String COUNT = "SELECT COUNT(*) FROM friend WHERE username = :username AND status = :status";

	/**
	 * 申请添加朋友; 已有的关注或申请被这次申请替换, 已是朋友则不变.
	 */
	public void applyFriend(Friend f) {
		// The stored status is whatever f carries.
		replaceRelation(f);
	}

	/**
	 * 同意 friend 的申请: 双方互为朋友.
	 */
	public void agreeFriend(Friend f) {
		// Only a pending (status 2) row from friend to user becomes a friend row; with no such row
		// nothing changes.
		int agreed = jdbcTemplate.update("UPDATE friend SET status = 0 WHERE username = :friend AND friend = :user AND status = 2",
				new BeanPropertySqlParameterSource(f));
		if (agreed > 0) {
			// Writes the user's side with f's status, replacing any follow or request the user had
			// toward friend.
			replaceRelation(f);
		}
	}

	/**
	 * 拒绝 friend 的申请: 申请被删除.
	 */
	public void noAgreeFriend(Friend f) {
		// Only pending applications are deleted; a friend or follow row from the other side stays.
		jdbcTemplate.update("DELETE FROM friend WHERE username = :friend AND friend = :user AND status = 2",
				new BeanPropertySqlParameterSource(f));
	}

	/**
	 * 关注 friend (已有关系时不变).
	 */
	public void followFriend(String username, String friend) {
		Friend f = new Friend();
		f.setUser(username);
		f.setFriend(friend);
		f.setStatus(1);
		f.setCreateTime(new Date());
		// If any row already exists for the pair, including a friend row, nothing is written.
		jdbcTemplate.update(INSERT_IF_ABSENT, new BeanPropertySqlParameterSource(f));
	}

	/**
	 * 删除对 friend 的关系; 若是朋友, 对方一侧也删除.
	 */
	public void delFriends(String username, String friend) {
		// The user's own row goes whatever its status; the reverse row goes only when it is a
		// friend row, so the other user's follow or request stays.
		jdbcTemplate.update("DELETE FROM friend WHERE (username = :username AND friend = :friend)"
				+ " OR (username = :friend AND friend = :username AND status = 0)", pair(username, friend));
	}

	public void remarkFriend(String username, String friend, String remark) {
		jdbcTemplate.update("UPDATE friend SET remark = :remark WHERE username = :username AND friend = :friend",
				pair(username, friend).addValue("remark", remark));
	}

	public List<Friend> getMyFriendList(FriendRequest request) {
		// The request's status picks which relation is listed, and its count and offset page the
		// result.
		return jdbcTemplate.query(LIST, new BeanPropertySqlParameterSource(request), new BeanPropertyRowMapper<Friend>(Friend.class));
	}

	public Long getMyFriendListCount(FriendRequest request) {
		return jdbcTemplate.queryForObject(COUNT, new BeanPropertySqlParameterSource(request), Long.class);
	}

	public List<Friend> getMyFollowList(FriendRequest request) {
		// Same query as the friend list; the status in the request decides that follows are
		// returned.
		return getMyFriendList(request);
	}

	public Long getMyFollowListCount(FriendRequest request) {
		return getMyFriendListCount(request);
	}

	/**
	 * 以 f 替换 user 对 friend 的关注或申请; 已是朋友则不变.
	 */
	private void replaceRelation(Friend f) {
		BeanPropertySqlParameterSource params = new BeanPropertySqlParameterSource(f);
		// Friend rows (status 0) survive this delete, so the insert below then finds a row and
		// does nothing.
		jdbcTemplate.update("DELETE FROM friend WHERE username = :user AND friend = :friend AND status <> 0", params);
		jdbcTemplate.update(INSERT_IF_ABSENT, params);
	}

	private MapSqlParameterSource pair(String username, String friend) {
		return new MapSqlParameterSource("username", username).addValue("friend", friend);
	}
}
