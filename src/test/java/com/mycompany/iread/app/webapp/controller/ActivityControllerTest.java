/*
 * Checks the activity list and the detail of activity 401 against test-data.sql, logged in as
 * t4_a.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Activity 401: contribution award in the main city, quota 3, twice a day. */
public class ActivityControllerTest extends AbstractControllerTest {

	@Test
	public void activities() throws Exception {
		// The JSONPath filter finds 401 wherever it falls among up to 50 activities.
		mvc.perform(get("/activities").param("offset", "0").param("count", "50").session(login("t4_a")))
				.andExpect(jsonPath("$.data.activities[?(@.id == 401)].title").value("act"))
				.andExpect(jsonPath("$.data.totalCount").isNumber());
	}

	/** Coins = 200 / (rank * 2), contribution = 100 / rank; winners only from yesterday. */
	@Test
	public void activityDetail() throws Exception {
		MockHttpSession session = login("t4_a");
		// Quota 3 gives three award places. Place 1 gets 200 / (1 * 2) = 100 coins; place 3 gets
		// 200 / 6 = 33.33 coins and 100 / 3 = 33 contribution. Yesterday's info has its own
		// sponsor and a single winner.
		mvc.perform(get("/activity/detail").param("activityId", "401").session(session))
				.andExpect(jsonPath("$.data.todayInfo.award.length()").value(3))
				.andExpect(jsonPath("$.data.todayInfo.award[0].coins").value(100.0))
				.andExpect(jsonPath("$.data.todayInfo.award[2].coins").value(33.33))
				.andExpect(jsonPath("$.data.todayInfo.award[2].contribution").value(33.0))
				.andExpect(jsonPath("$.data.todayInfo.sponsor").value("sp"))
				.andExpect(jsonPath("$.data.yesterdayInfo.winners.length()").value(1))
				.andExpect(jsonPath("$.data.yesterdayInfo.winners[0].nickname").value("A"))
				.andExpect(jsonPath("$.data.yesterdayInfo.sponsor").value("old"));
	}
}
