/*
 * Looks up a user's voice-chat sub-account in chat_account. For an existing user who has none, it
 * creates one with an HTTP call to the provider and stores the reply. Creation is one JSON POST to
 * the URL in chat.account.api.url. A non-200 status, an I/O error or an interruption is rethrown
 * as IllegalStateException, and no row is written in that case. The batch method runs the same
 * creation for every user still without an account.
 */
package com.mycompany.iread.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.entity.ChatAccount;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 语音聊天子账号: 在服务商的 REST 接口 (chat.account.api.url) 创建并保存.
 */
@Service
public class ChatService {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	@Autowired
	private UserService userService;

	private final ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * 用户的聊天子账号; 已注册用户还没有时先创建.
	 */
	public ChatAccount getChatAccount(String username) {
		// The username column is aliased to the quoted name "user" so BeanPropertyRowMapper fills
		// the user property; the snake_case columns map to camelCase properties.
		ChatAccount account = DataAccessUtils.singleResult(jdbcTemplate.query(
				"SELECT username AS \"user\", sub_account_sid, voip_account, voip_pwd, sub_token FROM chat_account WHERE username = :username",
				new MapSqlParameterSource("username", username), new BeanPropertyRowMapper<ChatAccount>(ChatAccount.class)));
		if (account == null) {
			// Returns null, without calling the provider, when no users row exists for the name.
			return userService.queryUser(username) == null ? null : createChatAccount(username);
		}
		return account;
	}

	/**
	 * 为所有还没有聊天子账号的用户创建一个.
	 */
	public void bindOldChatAccount() {
		// Users are taken in id order. An exception from any creation ends the loop, and accounts
		// created before it stay stored.
		List<String> usernames = jdbcTemplate.queryForList("SELECT username FROM users u"
				+ " WHERE NOT EXISTS (SELECT 1 FROM chat_account c WHERE c.username = u.username) ORDER BY id",
				new MapSqlParameterSource(), String.class);
		for (String username : usernames) {
			createChatAccount(username);
		}
	}

	/**
	 * POST {"friendlyName": username}, 应答 {"subAccountSid", "voipAccount", "voipPwd", "subToken"}.
	 */
	private ChatAccount createChatAccount(String username) {
		ChatAccount ca;
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(SystemConfig.getProperty("chat.account.api.url")))
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(
							Collections.singletonMap("friendlyName", username)))).build();
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
			// Only status 200 counts as success; the status and body go into the exception
			// message.
			if (response.statusCode() != 200) {
				throw new IllegalStateException("create chat account failed: " + response.statusCode() + " " + response.body());
			}
			// Jackson fills ChatAccount from the reply's JSON fields.
			ca = objectMapper.readValue(response.body(), ChatAccount.class);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("create chat account failed", e);
		}
		// The reply carries no username, so it is set here before the insert binds :user.
		ca.setUser(username);
		jdbcTemplate.update("INSERT INTO chat_account (username, sub_account_sid, voip_account, voip_pwd, sub_token)"
				+ " VALUES (:user, :subAccountSid, :voipAccount, :voipPwd, :subToken)", new BeanPropertySqlParameterSource(ca));
		return ca;
	}
}
