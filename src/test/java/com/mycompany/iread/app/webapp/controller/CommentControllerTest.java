/*
 * Sends comment requests through MockMvc. A logged-in session publishes to article 331, and the
 * stored counter is read back with SQL. The list is then fetched with no session at all.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.mock.web.MockHttpSession;

public class CommentControllerTest extends AbstractControllerTest {

	/** /comment/publish stores the comment and raises the count; /comments is open without login. */
	@Test
	public void publishAndListComments() throws Exception {
		MockHttpSession session = login("t3_commenter");
		// A single space is refused with error 40, so blank text counts as empty. The count check
		// below relies on this call storing nothing.
		mvc.perform(post("/comment/publish").param("article", "331").param("content", " ").session(session)).andExpect(jsonPath("$.error").value(40));
		mvc.perform(post("/comment/publish").param("article", "331").param("content", "好文").session(session)).andExpect(jsonPath("$.error").value(0));
		// Exactly 1 shows that only the second, accepted publish was counted, so article 331 must
		// start at 0.
		assertEquals(1, (int) jdbcTemplate.queryForObject("SELECT comment_count FROM article WHERE id = 331", new MapSqlParameterSource(), Integer.class));

		// No session is attached, which is how the test shows the list is open. The expected
		// nickname equals the username, so this user has no other nickname.
		mvc.perform(get("/comments").param("article", "331").param("offset", "0").param("count", "10"))
				.andExpect(jsonPath("$.error").value(0)).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.comments[0].user").value("t3_commenter")).andExpect(jsonPath("$.data.comments[0].nickname").value("t3_commenter"))
				.andExpect(jsonPath("$.data.comments[0].content").value("好文")).andExpect(jsonPath("$.data.comments[0].commentTime").isNumber());
	}
}
