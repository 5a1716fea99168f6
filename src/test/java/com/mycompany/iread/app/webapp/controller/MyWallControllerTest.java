/*
 * Checks the wall feed. /test/old/wall copies a user's earlier actions into my_wall, and /my/wall
 * and /friend/wall read entries back. The JSON field holding a day's entries is spelled cotent,
 * and the paths use it as served.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class MyWallControllerTest extends AbstractControllerTest {

	/** Signs and comments made before the wall are collected once; the wall groups them by day, newest first. */
	@Test
	public void oldActionsCollectedOnceAndGroupedByDay() throws Exception {
		MockHttpSession session = login("t6_old");
		// With FROM_ELSEWHERE applied, the collector answers error 999.
		mvc.perform(get("/test/old/wall").session(session).with(FROM_ELSEWHERE)).andExpect(jsonPath("$.error").value(999));
		mvc.perform(get("/test/old/wall").session(session)).andExpect(jsonPath("$.error").value(0));
		// The third call repeats the collection, and 3 rows below show nothing was added twice.
		mvc.perform(get("/test/old/wall").session(session));
		assertEquals(Long.valueOf(3), jdbcTemplate.getJdbcTemplate().queryForObject(
				"SELECT COUNT(*) FROM my_wall WHERE username = ?", Long.class, "t6_old"));
		// Three entries fall into two day groups. Group 0 holds the newer "Wall two" entry, and
		// group 1 holds the older comment and favorite, with the author's nickname attached.
		mvc.perform(get("/my/wall").session(session)).andExpect(jsonPath("$.data.totalCount").value(3))
				.andExpect(jsonPath("$.data.walls.length()").value(2))
				.andExpect(jsonPath("$.data.walls[0].cotent[0].articleTitle").value("Wall two"))
				.andExpect(jsonPath("$.data.walls[1].cotent[0].detail.commenterList[0].content").value("old words"))
				.andExpect(jsonPath("$.data.walls[1].cotent[1].detail.favoriterList[0].username").value("t6_old"))
				.andExpect(jsonPath("$.data.walls[1].cotent[1].authorNickname").value("Author"));
	}

	/** Signing and commenting go on the wall at once; a friend sees them under his remark. */
	@Test
	public void actionsRecordedAsTheyHappenAndSeenByFriends() throws Exception {
		MockHttpSession session = login("t6_live");
		// The sign and publish results are not checked; the wall assertions show their effect.
		// Here publish is sent as a GET.
		mvc.perform(get("/article/sign").param("circle", "0").param("article", "601").session(session));
		mvc.perform(get("/comment/publish").param("article", "601").param("content", "fresh").session(session));
		// Both actions fall on the same day, so they share group 0.
		mvc.perform(get("/my/wall").session(session)).andExpect(jsonPath("$.data.totalCount").value(2))
				.andExpect(jsonPath("$.data.walls[0].cotent[1].type").value(1))
				.andExpect(jsonPath("$.data.walls[0].cotent[1].favoriteScore").value(1));
		// The friend feed has no day grouping: walls[0] holds the entry directly. Its nickname
		// "Live!" differs from the username t6_live.
		mvc.perform(get("/friend/wall").session(login("t6_pal"))).andExpect(jsonPath("$.data.totalCount").value(2))
				.andExpect(jsonPath("$.data.walls[0].nickname").value("Live!"))
				.andExpect(jsonPath("$.data.walls[0].detail.commenterList[0].content").value("fresh"));
	}
}
