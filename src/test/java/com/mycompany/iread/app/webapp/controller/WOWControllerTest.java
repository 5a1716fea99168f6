/*
 * Tests the message endpoints. /wow lists the newest message of each type and marks messages read.
 * /wow/detail lists a single type, and /wow/readed marks one type read. unread counts a user's
 * message rows still at status 0, the unread state.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class WOWControllerTest extends AbstractControllerTest {

	private long unread(String username) {
		return jdbcTemplate.getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM message WHERE username = ? AND status = 0",
				Long.class, username);
	}

	/** The newest message of each type, lit while unread; afterwards all of them are read. */
	@Test
	public void newestOfEachTypeThenAllRead() throws Exception {
		MockHttpSession session = login("t6_m");
		// isLight is 1 while unread messages exist. Two types give two entries, each the newest of
		// its type, such as "second" over an older message.
		mvc.perform(get("/wow").param("offset", "0").param("count", "10").session(session))
				.andExpect(jsonPath("$.data.isLight").value(1)).andExpect(jsonPath("$.data.messages.length()").value(2))
				.andExpect(jsonPath("$.data.messages[0].content").value("second"))
				.andExpect(jsonPath("$.data.messages[1].content").value("other"));
		// Listing alone marked every message read, so the second call answers isLight 0.
		assertEquals(0, unread("t6_m"));
		mvc.perform(get("/wow").param("offset", "0").param("count", "10").session(session))
				.andExpect(jsonPath("$.data.isLight").value(0));
	}

	@Test
	public void detailAndReadedOfOneType() throws Exception {
		MockHttpSession session = login("t6_n");
		// Detail lists both type-601 messages, newest first.
		mvc.perform(get("/wow/detail").param("messageTypeId", "601").param("offset", "0").param("count", "10").session(session))
				.andExpect(jsonPath("$.data.messages.length()").value(2))
				.andExpect(jsonPath("$.data.messages[0].content").value("n2"));
		mvc.perform(get("/wow/readed").param("messageTypeId", "601").session(session)).andExpect(jsonPath("$.error").value(0));
		// One unread message is left after marking type 601, so readed does not mark every type.
		assertEquals(1, unread("t6_n"));
	}
}
