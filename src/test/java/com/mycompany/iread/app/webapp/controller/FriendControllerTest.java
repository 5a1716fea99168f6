/*
 * Drives the friend endpoints from several logged-in sessions and checks both the JSON answers and
 * the rows of the friend table. Each test logs in every user it touches, including those only
 * acted upon. It then hands fresh sessions to ok, which requires error 0. The SQL checks show
 * status 2 for a pending request and status 0 for an accepted friendship.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class FriendControllerTest extends AbstractControllerTest {

	/**
	 * Attaches the session and fails unless the JSON error field is 0. The rest of the body goes
	 * unchecked.
	 */
	private void ok(MockHttpServletRequestBuilder request, MockHttpSession session) throws Exception {
		mvc.perform(request.session(session)).andExpect(jsonPath("$.error").value(0));
	}

	/**
	 * Goes through the plain JdbcTemplate under the named one, so positional ? placeholders and
	 * varargs work.
	 */
	private long count(String sql, Object... args) {
		return jdbcTemplate.getJdbcTemplate().queryForObject(sql, Long.class, args);
	}

	/** A request (status 2) becomes a friendship both ways; the list shows the remark and the chat account. */
	@Test
	public void applyAgreeAndListFriends() throws Exception {
		login("t6_fb");
		// The apply comes from t6_fa's session with t6_fb as the target. The remark and reason
		// travel with it.
		ok(get("/friend/apply").param("friend", "t6_fb").param("remark", "Bee").param("reason", "hi"), login("t6_fa"));
		assertEquals(1, count("SELECT COUNT(*) FROM friend WHERE username = ? AND friend = ? AND status = 2", "t6_fa", "t6_fb"));
		// The receiver agrees, naming the applicant as the friend.
		ok(get("/friend/agree").param("friend", "t6_fa"), login("t6_fb"));
		// Two status-0 rows within the pair means one row for each direction.
		assertEquals(2, count("SELECT COUNT(*) FROM friend WHERE status = 0 AND username IN (?, ?) AND friend IN (?, ?)",
				"t6_fa", "t6_fb", "t6_fa", "t6_fb"));
		// The nickname shown is the remark "Bee" given at apply time, not the friend's own name.
		mvc.perform(get("/friend/myfriend").session(login("t6_fa"))).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.friends[0].friend").value("t6_fb"))
				.andExpect(jsonPath("$.data.friends[0].nickname").value("Bee"))
				.andExpect(jsonPath("$.data.friends[0].voipAccount").value("80000000000600"));
	}

	@Test
	public void refusedRequestIsGone() throws Exception {
		// Neither remark nor reason is sent; the friend parameter alone is enough to apply.
		ok(get("/friend/apply").param("friend", "t6_fd"), login("t6_fc"));
		ok(get("/friend/noagree").param("friend", "t6_fc"), login("t6_fd"));
		// After the refusal no row with the applicant as username remains, pending or otherwise.
		assertEquals(0, count("SELECT COUNT(*) FROM friend WHERE username = ?", "t6_fc"));
	}

	@Test
	public void followListAndCancel() throws Exception {
		login("t6_fo");
		MockHttpSession session = login("t6_ff");
		ok(get("/friend/follow").param("friend", "t6_fo"), session);
		mvc.perform(get("/friend/myfollow").session(session)).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.follows[0].follow").value("t6_fo"))
				.andExpect(jsonPath("$.data.follows[0].nickname").value("t6_fo"));
		// Cancelling uses the same friend parameter, and the list afterwards counts 0.
		ok(get("/friend/follow/cancel").param("friend", "t6_fo"), session);
		mvc.perform(get("/friend/myfollow").session(session)).andExpect(jsonPath("$.data.totalCount").value(0));
	}

	/** Deleting a friend removes the friendship on both sides. */
	@Test
	public void remarkThenDelete() throws Exception {
		MockHttpSession session = login("t6_rm");
		// The remark is set with no apply or agree first, and the count shows a t6_rm row holding
		// it.
		ok(get("/friend/remark").param("friend", "t6_rmf").param("remark", "Pal"), session);
		assertEquals(1, count("SELECT COUNT(*) FROM friend WHERE username = ? AND remark = ?", "t6_rm", "Pal"));
		ok(get("/friend/del").param("friend", "t6_rmf"), session);
		// "? IN (username, friend)" matches the user on either side, so zero means no row in
		// either direction survives.
		assertEquals(0, count("SELECT COUNT(*) FROM friend WHERE ? IN (username, friend)", "t6_rm"));
	}
}
