/*
 * Tests the chat endpoints against a stub HTTP server that runs in its own JVM process, started
 * once before the class's tests and destroyed after them. The stub is given a free port plus the
 * app key and secret from SystemConfig. The test waits for the stub's first output line before
 * pointing the two API URL system properties at it. One test checks that a token is issued only
 * for the logged-in user; the other checks that sub-accounts are created for all users and can be
 * read back.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.mycompany.iread.app.SystemConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class ChatControllerTest extends AbstractControllerTest {

	private static Process stub;

	/** Starts stubs/ChatCloudStub.java on a free port; the services read these addresses at call time. */
	@BeforeClass
	public static void startStub() throws Exception {
		int port;
		// Binding port 0 makes the OS pick a free port; the try block closes the socket, which
		// releases the port for the stub to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// redirectErrorStream merges the stub's stderr into stdout, so an error message also
		// reaches the readLine below rather than sitting in an unread pipe.
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatCloudStub.java", String.valueOf(port),
				SystemConfig.getProperty("rongyun.app.key"), SystemConfig.getProperty("rongyun.app.secret"))
				.redirectErrorStream(true).start();
		// Blocks until the stub prints its first line or closes its output, so the URLs below are
		// only published after the stub has started talking.
		new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		System.setProperty("rongyun.api.url", "http://localhost:" + port);
		System.setProperty("chat.account.api.url", "http://localhost:" + port + "/SubAccounts");
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@Test
	public void tokenIsMadeForThatUser() throws Exception {
		// The token must Base64-decode, as UTF-8, to text starting with "t6_chat@". The same
		// request for t6_chat made from t6_other's session must be refused with error 999.
		String json = mvc.perform(get("/chat/rongyun/get/token").param("username", "t6_chat").session(login("t6_chat")))
				.andExpect(jsonPath("$.error").value(0)).andReturn().getResponse().getContentAsString();
		String token = JsonPath.read(json, "$.data.token");
		assertTrue(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).startsWith("t6_chat@"));
		mvc.perform(get("/chat/rongyun/get/token").param("username", "t6_chat").session(login("t6_other")))
				.andExpect(jsonPath("$.error").value(999));
	}

	/** Every user without a sub-account gets one; a user registered later gets his when he first asks. */
	@Test
	public void subAccountsAreCreatedAndRead() throws Exception {
		MockHttpSession session = login("t6_voip");
		// The same init call made with FROM_ELSEWHERE is refused with 999, while the plain call
		// succeeds.
		mvc.perform(get("/chat/test/account/old/init").session(session).with(FROM_ELSEWHERE)).andExpect(jsonPath("$.error").value(999));
		mvc.perform(get("/chat/test/account/old/init").session(session)).andExpect(jsonPath("$.error").value(0));
		// After init, no row in users may lack a matching chat_account row.
		assertEquals(Long.valueOf(0), jdbcTemplate.getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM users u"
				+ " WHERE NOT EXISTS (SELECT 1 FROM chat_account c WHERE c.username = u.username)", Long.class));
		String sid = jdbcTemplate.getJdbcTemplate().queryForObject("SELECT sub_account_sid FROM chat_account WHERE username = ?",
				String.class, "t6_voip");
		mvc.perform(get("/chat/account/get").param("username", "t6_voip").session(session))
				.andExpect(jsonPath("$.data.user").value("t6_voip")).andExpect(jsonPath("$.data.subAccountSid").value(sid))
				.andExpect(jsonPath("$.data.voipPwd").isNotEmpty());
		// The new session is discarded, so t6_voip_later has no sub-account yet; the request below
		// still runs on t6_voip's session and must produce a voipAccount for the later user.
		login("t6_voip_later");
		mvc.perform(get("/chat/account/get").param("username", "t6_voip_later").session(session))
				.andExpect(jsonPath("$.data.voipAccount").isNotEmpty());
	}
}
