/*
 * Tests login, registration and the user endpoints the way a client calls them. Login is a
 * challenge: /salt gives a salt and a code, and the client sends sha256Hex(sha256Hex(salt +
 * password) + code). The tests treat the stored password as 48 characters followed by that
 * 64-character inner hash. data parses a response body and returns its data object, and count runs
 * an unparameterised SQL count. The tests also check session state, cookies and rows left in the
 * database.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.mycompany.iread.entity.User;
import com.mycompany.iread.util.MD5;

import java.io.File;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.commons.codec.digest.DigestUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

public class UserControllerTest extends AbstractControllerTest {

	@SuppressWarnings("unchecked")
	private Map<String, Object> data(String json) throws Exception {
		return (Map<String, Object>) new ObjectMapper().readValue(json, Map.class).get("data");
	}

	/** /registration, then /salt and /login with the hashed challenge, as a client does. */
	@Test
	public void registeredUserLogsInWithSaltAndCode() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Registration answers with a generated username in data, which must be all digits.
		String json = mvc.perform(post("/registration").param("nickname", "读者").param("password", "pw1")
				.param("phone", "13900000001").param("channelId", "11").param("userId", "u1").session(session))
				.andExpect(jsonPath("$.error").value(0)).andReturn().getResponse().getContentAsString();
		String username = (String) data(json).get("username");
		assertTrue(username.matches("[0-9]+"));
		// 112 characters: a 48-character part, then 64, the length of a SHA-256 hex digest.
		assertTrue(userService.queryUser(username).getPassword().length() == 48 + 64);
		// The channelId and userId sent at registration leave a push binding for the new user.
		assertNotNull(userService.getUserBaiduyun(null, username));

		// The same fresh session asks for the salt and then logs in, so the code is checked
		// against the one /salt issued to it.
		MockHttpSession login = new MockHttpSession();
		Map<String, Object> salt = data(mvc.perform(get("/salt").param("username", username).session(login))
				.andReturn().getResponse().getContentAsString());
		// The inner hash is sha256Hex(salt + password); the value sent is sha256Hex(inner + code),
		// so the plain password is never sent.
		String hash = DigestUtils.sha256Hex(salt.get("salt") + "pw1");
		// On success the Set-Cookie header must carry this session's id, and keyCount is 6.
		mvc.perform(post("/login").param("username", username).param("password", DigestUtils.sha256Hex(hash + salt.get("code")))
				.param("partnerId", "3").session(login))
				.andExpect(jsonPath("$.error").value(0)).andExpect(jsonPath("$.data.nickname").value("读者"))
				.andExpect(jsonPath("$.data.keyCount").value(6))
				.andExpect(header().string("Set-Cookie", startsWith("JSESSIONID=" + login.getId() + ";")));
		assertEquals(username, ((User) login.getAttribute("currentUser")).getUsername());
		// Each successful login writes one login_log row.
		assertEquals(1, count("SELECT COUNT(*) FROM login_log WHERE username = '" + username + "'"));

		// Logout invalidates the session object itself, which isInvalid then reports.
		mvc.perform(get("/logout").session(login)).andExpect(jsonPath("$.error").value(0));
		assertTrue(login.isInvalid());
	}

	@Test
	public void loginErrors() throws Exception {
		// An unknown user gives error 3, with no salt requested.
		mvc.perform(post("/login").param("username", "nobody").param("password", "x")).andExpect(jsonPath("$.error").value(3));
		login("t2_wrong");
		MockHttpSession session = new MockHttpSession();
		// A salt is issued to this session, yet the wrong password gives error 1 and no
		// currentUser is set.
		mvc.perform(get("/salt").param("username", "t2_wrong").session(session));
		mvc.perform(post("/login").param("username", "t2_wrong").param("password", "bad").session(session))
				.andExpect(jsonPath("$.error").value(1));
		assertNull(session.getAttribute("currentUser"));
		// a code the client picks itself is no challenge
		String hash = userService.queryUser("t2_wrong").getPassword().substring(48);
		// The inner hash is taken from the stored password, so only the code is wrong. Supplied
		// through a code cookie with no /salt call, it gives error 1.
		mvc.perform(post("/login").param("username", "t2_wrong").param("password", DigestUtils.sha256Hex(hash + "mine"))
				.cookie(new Cookie("code", "mine"))).andExpect(jsonPath("$.error").value(1));
		// An empty nickname makes registration fail with error 2.
		mvc.perform(post("/registration").param("nickname", "").param("password", "x")).andExpect(jsonPath("$.error").value(2));
	}

	/** The login keeps one push binding per user and partner, updated on the next login. */
	@Test
	public void loginSavesPushBinding() throws Exception {
		// The loop logs in twice with channels 21 and 22, each time with a new session and its own
		// salt and code. "secret" must be this user's password.
		login("t2_push");
		for (String channel : new String[] { "21", "22" }) {
			MockHttpSession session = new MockHttpSession();
			Map<String, Object> salt = data(mvc.perform(get("/salt").param("username", "t2_push").session(session))
					.andReturn().getResponse().getContentAsString());
			String hash = DigestUtils.sha256Hex(salt.get("salt") + "secret");
			mvc.perform(post("/login").param("username", "t2_push").param("password", DigestUtils.sha256Hex(hash + salt.get("code")))
					.param("channelId", channel).param("userId", "b1").session(session)).andExpect(jsonPath("$.error").value(0));
		}
		// Both logins used userId b1, leaving one row that holds the later channel, 22.
		assertEquals(1, count("SELECT COUNT(*) FROM user_baiduyun WHERE username = 't2_push'"));
		assertEquals("22", userService.getUserBaiduyun(null, "t2_push").getChannelId());
	}

	@Test
	public void autoregistrationCreatesUserForNewPhone() throws Exception {
		// not in the filter's open paths: a logged-in client calls it
		MockHttpSession session = login("t2_auto");
		// A new phone creates exactly one related user and answers like a login, with keyCount 6.
		mvc.perform(post("/autoregistration").param("phone", "13900000009").session(session))
				.andExpect(jsonPath("$.error").value(0)).andExpect(jsonPath("$.data.keyCount").value(6));
		assertEquals(1, userService.getRelatedUsers("13900000009").size());
		// Repeating the call for the same phone gives error 4.
		mvc.perform(post("/autoregistration").param("phone", "13900000009").session(session)).andExpect(jsonPath("$.error").value(4));
		login("t2_bound");
		jdbcTemplate.getJdbcTemplate().update("UPDATE users SET phone = '13900000019', phone_binding = TRUE WHERE username = 't2_bound'");
		// A phone that SQL has bound to another user (phone_binding TRUE) is refused the same way.
		mvc.perform(post("/autoregistration").param("phone", "13900000019").session(session)).andExpect(jsonPath("$.error").value(4));
	}

	@Test
	public void filterAnswers900WithoutLoginAndLoadsUserFromCookie() throws Exception {
		// With no session and no cookies, the filter answers 900.
		mvc.perform(get("/user/info").param("type", "0")).andExpect(jsonPath("$.error").value(900));
		login("t2_cookie");
		MockHttpSession session = new MockHttpSession();
		// A username cookie alone does not log the user in.
		mvc.perform(get("/user/info").param("type", "7").session(session).cookie(new Cookie("username", "t2_cookie")))
				.andExpect(jsonPath("$.error").value(900));
		// the password cookie of the login: MD5 of the stored password
		String password = MD5.toMD5(userService.queryUser("t2_cookie").getPassword());
		// With username, password and partnerId cookies, the filter loads the user. The partnerId
		// cookie value 5 appears as partner in the answer.
		mvc.perform(get("/user/info").param("type", "7").session(session)
				.cookie(new Cookie("username", "t2_cookie"), new Cookie("password", password), new Cookie("partnerId", "5")))
				.andExpect(jsonPath("$.error").value(0)).andExpect(jsonPath("$.data.username").value("t2_cookie"))
				.andExpect(jsonPath("$.data.partner").value(5));
	}

	@Test
	public void contactsAreStored() throws Exception {
		// Storing contacts under one's own username succeeds. t2_d naming t2_c gets error 999, so
		// only the first call's row remains.
		mvc.perform(post("/contacts/receiver").param("username", "t2_c").param("contacts", "[{\"name\":\"a\"}]").session(login("t2_c")))
				.andExpect(jsonPath("$.error").value(0));
		mvc.perform(post("/contacts/receiver").param("username", "t2_c").param("contacts", "[]").session(login("t2_d")))
				.andExpect(jsonPath("$.error").value(999));
		assertEquals(1, count("SELECT COUNT(*) FROM mobile_contacts WHERE username = 't2_c'"));
	}

	@Test
	public void userInfoUpdateSavesIconAndReloads() throws Exception {
		MockHttpSession session = login("t2_upd");
		// The icon goes as the multipart file part iconFile; nickname and introduction go as plain
		// parameters.
		mvc.perform(multipart("/user/info/update").file(new MockMultipartFile("iconFile", "me.png", "image/png", new byte[] { 1, 2 }))
				.param("nickname", "新名").param("introduction", "hi").session(session))
				.andExpect(jsonPath("$.error").value(0));
		// The session's currentUser is replaced by a user carrying the new nickname and icon path.
		User user = (User) session.getAttribute("currentUser");
		assertEquals("新名", user.getNickname());
		assertTrue(user.getIcon().startsWith("/images/user/"));
		// The icon path is relative, and the file itself lies under the directory named by system
		// property upload.file.path.
		assertTrue(new File(System.getProperty("upload.file.path") + user.getIcon()).isFile());
		// The introduction is read back through /user/info with type 0.
		mvc.perform(get("/user/info").param("type", "0").session(session)).andExpect(jsonPath("$.data.introduction").value("hi"));
	}

	/**
	 * Takes no parameters, so callers put any values into the SQL text themselves.
	 */
	private int count(String sql) {
		return jdbcTemplate.getJdbcTemplate().queryForObject(sql, Integer.class);
	}
}
