/*
 * Covers club endpoints under circle 500 through MockMvc: the club list, briefs and pay types,
 * joining and its error codes, a member's joined and unjoined clubs, the index page, members and
 * cards, tops and messages. Each test logs in a test user and asserts JSON fields. joinRules also
 * reads back the club_user row a paid join creates.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.mock.web.MockHttpSession;

public class ClubControllerTest extends AbstractControllerTest {

	@Test
	public void circleClubsBriefAndPayTypes() throws Exception {
		MockHttpSession member = login("t5_member");
		// Circle 500 has two clubs. 501 comes first, with one user and isJoined true for
		// t5_member; the second has isJoined false.
		mvc.perform(get("/club/clubs").param("circleId", "500").session(member))
				.andExpect(jsonPath("$.data.clubs.length()").value(2)).andExpect(jsonPath("$.data.clubs[0].id").value(501))
				.andExpect(jsonPath("$.data.clubs[0].userCount").value(1))
				.andExpect(jsonPath("$.data.clubs[0].isJoined").value(true))
				.andExpect(jsonPath("$.data.clubs[1].isJoined").value(false));
		mvc.perform(get("/club/brief").param("clubId", "501").session(member))
				.andExpect(jsonPath("$.data.club.introImage[1]").value("b.jpg"));
		// An unknown club's brief is not an error: error is 0 and data is absent. Joining the same
		// club id gives 501 instead.
		mvc.perform(get("/club/brief").param("clubId", "599").session(member))
				.andExpect(jsonPath("$.error").value(0)).andExpect(jsonPath("$.data").doesNotExist());
		mvc.perform(get("/club/payType").param("clubId", "502").session(member))
				.andExpect(jsonPath("$.data.payTypes[1].payTypeId").value(2))
				.andExpect(jsonPath("$.data.payTypes[1].description").value("终身卡"));
	}

	/** Unknown club, paying club without a valid pay type, joined, already a member. */
	@Test
	public void joinRules() throws Exception {
		MockHttpSession joiner = login("t5_joiner");
		// Error codes by case: 501 for an unknown club, 503 for a paying club with no or an
		// unknown pay type, 0 for a join, and 502 for a repeat join.
		mvc.perform(get("/club/add").param("clubId", "599").session(joiner)).andExpect(jsonPath("$.error").value(501));
		mvc.perform(get("/club/add").param("clubId", "502").session(joiner)).andExpect(jsonPath("$.error").value(503));
		mvc.perform(get("/club/add").param("clubId", "502").param("payTypeId", "9").session(joiner))
				.andExpect(jsonPath("$.error").value(503));
		mvc.perform(get("/club/add").param("clubId", "502").param("payTypeId", "1").param("inviter", "t5_member")
				.session(joiner)).andExpect(jsonPath("$.error").value(0));
		mvc.perform(get("/club/add").param("clubId", "502").param("payTypeId", "1").session(joiner))
				.andExpect(jsonPath("$.error").value(502));
		// DATEDIFF in days from now to expire_time gives the length the pay type granted.
		Map<String, Object> row = jdbcTemplate.queryForMap("SELECT vip_rank, inviter, card,"
				+ " DATEDIFF('DAY', CURRENT_TIMESTAMP, expire_time) AS days FROM club_user WHERE club = 502"
				+ " AND username = :u", new MapSqlParameterSource("u", "t5_joiner"));
		// Pay type 1 stores vip_rank 2, keeps the inviter, starts the card number with the club id
		// 502, and sets expiry 30 days ahead.
		assertEquals(2, row.get("vip_rank"));
		assertEquals("t5_member", row.get("inviter"));
		assertTrue(((String) row.get("card")).startsWith("502"));
		assertEquals(30L, ((Number) row.get("days")).longValue());
		// Club 503 joins without a pay type, and its member detail then has neither vipRank nor
		// expireTime.
		mvc.perform(get("/club/add").param("clubId", "503").session(joiner)).andExpect(jsonPath("$.error").value(0));
		mvc.perform(get("/club/user/detail").param("clubId", "503").session(joiner))
				.andExpect(jsonPath("$.data.vipRank").doesNotExist()).andExpect(jsonPath("$.data.expireTime").doesNotExist());
	}

	/** searchType 1 takes every circle; otherwise only circleId's. */
	@Test
	public void myClubsAndUnclubs() throws Exception {
		MockHttpSession member = login("t5_member");
		// For t5_member in circle 500, the joined list holds only 501, with messageCount 1. The
		// unjoined list holds only 502.
		mvc.perform(get("/club/my/clubs").param("circleId", "500").session(member))
				.andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.clubs[0].id").value(501))
				.andExpect(jsonPath("$.data.clubs[0].messageCount").value(1));
		mvc.perform(get("/club/my/unclubs").param("circleId", "500").session(member))
				.andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.clubs[0].id").value(502));
		// With searchType 1, totalCount counts all matches across every circle (2), while count 1
		// limits the returned page to one club.
		mvc.perform(get("/club/my/unclubs").param("circleId", "500").param("searchType", "1").param("count", "1")
				.session(member)).andExpect(jsonPath("$.data.totalCount").value(2))
				.andExpect(jsonPath("$.data.clubs.length()").value(1));
	}

	@Test
	public void indexUsersAndCard() throws Exception {
		MockHttpSession member = login("t5_member");
		mvc.perform(get("/club/index").param("clubId", "501").session(member))
				.andExpect(jsonPath("$.data.modules[0].typeId").value(3))
				.andExpect(jsonPath("$.data.servicePhone").value("400-501"))
				.andExpect(jsonPath("$.data.indexImage").value("i.jpg")).andExpect(jsonPath("$.data.messageCount").value(1));
		mvc.perform(get("/club/users").param("clubId", "501").session(member))
				.andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.users[0].nickname").value("会员"))
				.andExpect(jsonPath("$.data.users[0].vipRank").value(1));
		// The card 501000001 starts with club id 501, matching the club-id prefix checked for club
		// 502 in joinRules.
		mvc.perform(get("/club/user/detail").param("clubId", "501").session(member))
				.andExpect(jsonPath("$.data.card").value("501000001")).andExpect(jsonPath("$.data.phone").value("13900000501"));
	}

	@Test
	public void topsAndTopDetail() throws Exception {
		MockHttpSession member = login("t5_member");
		mvc.perform(get("/club/top/list").param("clubId", "501").session(member))
				.andExpect(jsonPath("$.data.tops[0].title").value("公告"));
		mvc.perform(get("/club/top/detail").param("topId", "501").session(member))
				.andExpect(jsonPath("$.data.body").value("欢迎")).andExpect(jsonPath("$.data.createBy").value("admin"));
	}

	@Test
	public void messagesOfTheClub() throws Exception {
		MockHttpSession member = login("t5_member");
		// Club 501 has two messages for this member, 502 listed first. searchMessageType 1 narrows
		// the result to one.
		mvc.perform(get("/club/user/message").param("clubId", "501").session(member))
				.andExpect(jsonPath("$.data.totalCount").value(2)).andExpect(jsonPath("$.data.messages[0].id").value(502));
		mvc.perform(get("/club/user/message").param("clubId", "501").param("searchMessageType", "1").session(member))
				.andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.messages[0].clubName").value("免费俱乐部"));
		mvc.perform(get("/club/user/message/detail").param("id", "501").session(member))
				.andExpect(jsonPath("$.data.message.content").value("正文"));
		// Another user asking for message 501's detail is refused with 999.
		mvc.perform(get("/club/user/message/detail").param("id", "501").session(login("t5_other")))
				.andExpect(jsonPath("$.error").value(999));
	}
}
