/*
 * Reads and updates a user's messages in the message table, newest first, paged by offset and
 * count through the shared paging parameters. The list view shows one row per message type and the
 * detail view every row of one type. Status updates cover either all of a user's messages or a
 * single type.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.Message;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 用户消息 (WOW)
 */
@Service
public class WOWService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	private final BeanPropertyRowMapper<Message> messageMapper = new BeanPropertyRowMapper<Message>(Message.class);

	/**
	 * 每个消息类别的最新一条消息, 新的在前.
	 */
	public List<Message> getWOWList(String username, int offset, int count) {
		// ROW_NUMBER numbers each type's messages newest first, so type_row = 1 keeps each type's
		// latest. For example, type 1 at times t1 and t3 plus type 2 at t2 lists type 1's t3
		// message, then type 2's. Paging counts types, not messages.
		return jdbcTemplate.query("SELECT * FROM (SELECT m.*, ROW_NUMBER() OVER (PARTITION BY message_type_id"
				+ " ORDER BY create_time DESC, id DESC) AS type_row FROM message m WHERE username = :username) t"
				+ " WHERE type_row = 1 ORDER BY create_time DESC, id DESC LIMIT :count OFFSET :offset",
				paging(username, offset, count), messageMapper);
	}

	/**
	 * 某类别的消息, 新的在前.
	 */
	public List<Message> getWOWDetailList(String username, Long messageTypeId, int offset, int count) {
		// id DESC breaks ties of equal create_time, so consecutive pages split the rows at a fixed
		// point.
		return jdbcTemplate.query("SELECT * FROM message WHERE username = :username AND message_type_id = :messageTypeId"
				+ " ORDER BY create_time DESC, id DESC LIMIT :count OFFSET :offset",
				paging(username, offset, count).addValue("messageTypeId", messageTypeId), messageMapper);
	}

	/**
	 * 用户的全部消息置为 status.
	 */
	public void updateMessageStatus(String username, int status) {
		jdbcTemplate.update("UPDATE message SET status = :status WHERE username = :username",
				new MapSqlParameterSource("username", username).addValue("status", status));
	}

	/**
	 * 某类别的消息置为已读.
	 */
	public void updateMessageByMessageTypeId(String username, long messageTypeId) {
		jdbcTemplate.update("UPDATE message SET status = :status WHERE username = :username AND message_type_id = :messageTypeId",
				new MapSqlParameterSource("username", username).addValue("messageTypeId", messageTypeId)
						.addValue("status", Message.STATUS_READ));
	}

	private MapSqlParameterSource paging(String username, int offset, int count) {
		return new MapSqlParameterSource("username", username).addValue("offset", offset).addValue("count", count);
	}
}
