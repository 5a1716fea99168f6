/*
 * Drives the circle endpoints through MockMvc and checks JSON fields, database counts, the
 * CircleCache singleton, uploaded files under the upload path, and a message on a RabbitMQ queue.
 * Requests go through call, which builds a GET from name/value pairs and attaches a session only
 * when one is given. Passing null therefore exercises the anonymous path, which the logged-in-only
 * endpoints answer with error 900. count runs placeholder-free SQL through the shared
 * named-parameter template.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.mycompany.iread.app.CircleCache;
import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.entity.User;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.io.File;

import org.junit.Test;
import org.springframework.jdbc.core.namedparam.EmptySqlParameterSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** Circles, members, tops, paid joining and businesses; test rows 401-404 in test-data.sql. */
public class CircleControllerTest extends AbstractControllerTest {

	/**
	 * Reads params as alternating name and value, e.g. ("circle", "403") adds circle=403. An odd
	 * number of params throws an out-of-bounds error on the last name.
	 */
	private ResultActions call(String url, MockHttpSession session, String... params) throws Exception {
		var request = get(url);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// A null session sends the request with no session at all.
		return mvc.perform(session == null ? request : request.session(session));
	}

	private long count(String sql) {
		// EmptySqlParameterSource is passed because the SQL carries no named placeholders.
		return jdbcTemplate.queryForObject(sql, EmptySqlParameterSource.INSTANCE, Long.class);
	}

	@Test
	public void circlesAreOpenAndListEnabledOnes() throws Exception {
		// The expected totalCount is a live count of enabled circles with no partner, so it
		// follows the data rather than a fixed number. Circle 401 is listed by title, and circle
		// 403 must be absent.
		call("/circles", null, "offset", "0", "count", "100").andExpect(jsonPath("$.error").value(0))
				.andExpect(jsonPath("$.data.circles[?(@.id == 401)].title").value("t4free"))
				.andExpect(jsonPath("$.data.circles[?(@.id == 403)]").isEmpty())
				.andExpect(jsonPath("$.data.totalCount").value((int) count("SELECT COUNT(*) FROM circle WHERE enabled = 1 AND partner IS NULL")));
		// The cache is refreshed before reading, so circle 404's user count, article count and
		// name come from the current rows.
		CircleCache.getInstance().refreshDictionaryCache(null);
		assertEquals(1, CircleCache.getInstance().getUserCount(404));
		assertEquals(1, CircleCache.getInstance().getArticleCount(404));
		assertEquals("t4cache", CircleCache.getCircleName(404L));
	}

	/** A circle without partner is shown to everyone, one with a partner only to that partner's readers. */
	@Test
	public void partnerCirclesOnlyForTheirReaders() throws Exception {
		// Anonymously, circle 1101 is listed and circle 1102 is not.
		call("/circles", null, "offset", "0", "count", "100").andExpect(jsonPath("$.data.circles[?(@.id == 1101)]").isNotEmpty())
				.andExpect(jsonPath("$.data.circles[?(@.id == 1102)]").isEmpty());
		// The partner is set directly on the User object stored in the session, so the next
		// request runs as a reader of partner 399.
		MockHttpSession session = login("t11_partner");
		((User) session.getAttribute(Constants.CURRENT_USER)).setPartner(399L);
		// With partner 399 on the session user, both 1101 and 1102 are listed.
		call("/circles", session, "offset", "0", "count", "100").andExpect(jsonPath("$.data.circles[?(@.id == 1101)]").isNotEmpty())
				.andExpect(jsonPath("$.data.circles[?(@.id == 1102)]").isNotEmpty());
	}

	/** Join, list, quit: the quit event is read back from the broker's queue. */
	@Test
	public void myCirclesJoinAndQuit() throws Exception {
		MockHttpSession session = login("t4_c");
		// Join, list, remove, list, then join again, so t4_c ends up a member of 403 with a count
		// of 1.
		call("/mycircle/add", session, "circle", "403").andExpect(jsonPath("$.error").value(0));
		call("/mycircles", session, "offset", "0", "count", "10").andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.circles[0].id").value(403));
		call("/mycircle/remove", session, "circle", "403").andExpect(jsonPath("$.error").value(0));
		call("/mycircles", session, "offset", "0", "count", "10").andExpect(jsonPath("$.data.totalCount").value(0));
		call("/mycircle/add", session, "circle", "403");
		call("/mycircles", session, "offset", "0", "count", "10").andExpect(jsonPath("$.data.totalCount").value(1));

		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(SystemConfig.getProperty("rabbitmq.host"));
		boolean found = false;
		// basicGet with autoAck true removes each message it returns, and returns null once the
		// queue is empty. The loop therefore drains the whole queue, and the |= keeps draining
		// after a match.
		try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
			for (GetResponse r; (r = channel.basicGet(SystemConfig.getProperty("rabbitmq.queue"), true)) != null;) {
				// The body is compared as an exact string, so field order and spacing in the event
				// JSON must match.
				found |= new String(r.getBody(), "UTF-8").equals("{\"event\":\"quitRealm\",\"username\":\"t4_c\",\"circle\":403}");
			}
		}
		assertTrue(found);

		// Without a session, listing and removing are refused with 900.
		call("/mycircles", null, "offset", "0", "count", "10").andExpect(jsonPath("$.error").value(900));
		call("/mycircle/remove", null, "circle", "403").andExpect(jsonPath("$.error").value(900));
		// With FROM_ELSEWHERE the test-join endpoint answers 999; without it the call succeeds,
		// and user 10032 then has 6 joined_circle rows.
		mvc.perform(get("/mycircle/add/test").session(session).with(FROM_ELSEWHERE))
				.andExpect(jsonPath("$.error").value(999));
		call("/mycircle/add/test", session).andExpect(jsonPath("$.error").value(0));
		assertEquals(6, count("SELECT COUNT(*) FROM joined_circle WHERE username = '10032'"));
	}

	@Test
	public void circleUserInfo() throws Exception {
		MockHttpSession session = login("t4_a");
		// For t4_a in circle 401 the result has nickname A, an empty icon, no password field and
		// rank 2. The joined list starts with t4cache, then t4free.
		call("/circle/user/info", session, "circle", "401", "username", "t4_a").andExpect(jsonPath("$.data.nickname").value("A"))
				.andExpect(jsonPath("$.data.icon").value("")).andExpect(jsonPath("$.data.password").doesNotExist())
				.andExpect(jsonPath("$.data.rank").value(2)).andExpect(jsonPath("$.data.jcList[0].circleName").value("t4cache"))
				.andExpect(jsonPath("$.data.jcList[1].circleName").value("t4free"));
		// With circle 0 the same user's rank is 3, and the list still starts with t4cache.
		call("/circle/user/info", session, "circle", "0", "username", "t4_a").andExpect(jsonPath("$.data.rank").value(3))
				.andExpect(jsonPath("$.data.jcList[0].circleName").value("t4cache"));
		CircleCache.getInstance().refreshDictionaryCache(null);
		// For t11_reader the joined list names 主城 first, then shared.
		call("/circle/user/info", session, "circle", "0", "username", "t11_reader").andExpect(jsonPath("$.data.jcList[0].circleName").value("主城"))
				.andExpect(jsonPath("$.data.jcList[1].circleName").value("shared"));
	}

	@Test
	public void leadersAndPrestige() throws Exception {
		MockHttpSession session = login("t4_a");
		// Sort 0 from offset 0 puts t4_b first and gives the second user a weekContribution of 5,
		// with totalCount 2 and contributionNo 1.
		call("/leaders", session, "circle", "401", "sort", "0", "offset", "0", "count", "10")
				.andExpect(jsonPath("$.data.users[0].username").value("t4_b")).andExpect(jsonPath("$.data.users[1].weekContribution").value(5))
				.andExpect(jsonPath("$.data.totalCount").value(2)).andExpect(jsonPath("$.data.contributionNo").value(1));
		// Sort 1 from offset 1 still returns t4_b first. The offset skips one entry, so t4_b is
		// second under sort 1 but first under sort 0.
		call("/leaders", session, "circle", "401", "sort", "1", "offset", "1", "count", "10")
				.andExpect(jsonPath("$.data.users[0].username").value("t4_b"));
		// With type 1 the list gives 主城 with userRank 3 first, then circle 401 with userRank 2 and
		// rank 1.
		call("/user/info", session, "type", "1").andExpect(jsonPath("$.data[0].title").value("主城"))
				.andExpect(jsonPath("$.data[0].userRank").value(3)).andExpect(jsonPath("$.data[1].id").value(401))
				.andExpect(jsonPath("$.data[1].userRank").value(2)).andExpect(jsonPath("$.data[1].rank").value(1));
	}

	@Test
	public void serviceTypesAndBusinesses() throws Exception {
		MockHttpSession session = login("t4_a");
		call("/circle/service/type/list", session, "circle", "401").andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.serviceTypes[0].businessCount").value(1))
				.andExpect(jsonPath("$.data.serviceTypes[0].business[0].logo").value("a.png"));
		call("/circle/service/business/list", session, "serviceType", "401").andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.business[0].name").value("shop"));
		// The business image comes back as one comma-joined string, "a.png,b.png", not as an
		// array.
		call("/circle/service/business", session, "businessId", "401").andExpect(jsonPath("$.data.image").value("a.png,b.png"));
		// The service-type lookup works without a session; for circle 498 the response carries no
		// data field.
		call("/business/service/type", null, "circle", "401").andExpect(jsonPath("$.data.serviceTypes[0].name").value("eat"));
		call("/business/service/type", null, "circle", "498").andExpect(jsonPath("$.data").doesNotExist());
	}

	/** Logged in only: add with id 0, modify a known id, add an unknown id; the images go under the club image folder. */
	@Test
	public void businessUpload() throws Exception {
		MockMultipartFile image = new MockMultipartFile("imageFile1", "a.png", "image/png", new byte[] { 1 });
		MockMultipartFile icon = new MockMultipartFile("iconFile", "i.jpg", "image/jpeg", new byte[] { 2 });
		// Without a session, upload is refused with 900 before any file is considered.
		mvc.perform(multipart("/business/upload").param("name", "anonymous")).andExpect(jsonPath("$.error").value(900));
		MockHttpSession session = login("t4_b");
		String json = mvc.perform(multipart("/business/upload").file(image).file(icon).param("businessId", "0")
				.param("name", "new").param("serviceType", "402").session(session)).andReturn().getResponse().getContentAsString();
		// The new id is cut from the raw JSON. The leading .* is greedy, so the last "data":
		// followed by digits is used. If nothing matches, replaceAll returns the whole body and
		// parseLong throws.
		long id = Long.parseLong(json.replaceAll(".*\"data\":(\\d+).*", "$1"));
		String stored = jdbcTemplate.getJdbcTemplate().queryForObject("SELECT image FROM business WHERE id = " + id, String.class);
		// The stored image path starts with /images/club/, and the file exists at upload.file.path
		// plus that path.
		assertTrue(stored.startsWith("/images/club/"));
		assertTrue(new File(SystemConfig.getProperty("upload.file.path") + stored).isFile());

		// Modifying with only an HTML icon and no image must keep the stored image. The icon
		// column must then be non-null and hold no dot: NOT LIKE on a null would not count, so the
		// expected count of 1 rules out null.
		mvc.perform(multipart("/business/upload").file(new MockMultipartFile("iconFile", "i.html", "text/html", new byte[] { 3 }))
				.param("businessId", String.valueOf(id)).param("name", "renamed").session(session)).andExpect(jsonPath("$.error").value(0));
		assertEquals(1, count("SELECT COUNT(*) FROM business WHERE name = 'renamed' AND image = '" + stored + "' AND icon NOT LIKE '%.%'"));
		// The result of this call is not checked; the count below shows whether the unknown id 499
		// was linked.
		mvc.perform(multipart("/business/upload").param("businessId", "499").param("name", "x").param("serviceType", "402").session(session));
		// The expected count is 2, so both 499 and the new business end up linked to service type
		// 402.
		assertEquals(2, count("SELECT COUNT(*) FROM business_service_type WHERE service_type = 402 AND business IN (499, " + id + ")"));
	}

	@Test
	public void circleTops() throws Exception {
		MockHttpSession session = login("t4_a");
		call("/circle/top/list", session, "circle", "401").andExpect(jsonPath("$.data.tops[0].title").value("top1"));
		call("/circle/top/detail", session, "circle", "401", "topId", "401").andExpect(jsonPath("$.data.title").value("top1"));
	}

	/** /circle/payType and /circle/add: free circles join at once, paying ones need one of their pay types, once. */
	@Test
	public void payTypeAndPaidJoin() throws Exception {
		MockHttpSession session = login("t4_d");
		// The free circle 401 has no pay types and joins at once.
		call("/circle/payType", session, "circle", "401").andExpect(jsonPath("$.error").value(0)).andExpect(jsonPath("$.data").doesNotExist());
		call("/circle/add", session, "circle", "401").andExpect(jsonPath("$.error").value(0));
		call("/circle/payType", session, "circle", "402").andExpect(jsonPath("$.data[0].payTypeId").value(1));
		// For paying circle 402, joining with no payTypeId or with the unknown id 9 gives 402. Pay
		// type 1 succeeds, and repeating the join gives 401.
		call("/circle/add", session, "circle", "402").andExpect(jsonPath("$.error").value(402));
		call("/circle/add", session, "circle", "402", "payTypeId", "9").andExpect(jsonPath("$.error").value(402));
		call("/circle/add", session, "circle", "402", "payTypeId", "1").andExpect(jsonPath("$.error").value(0));
		call("/circle/add", session, "circle", "402", "payTypeId", "1").andExpect(jsonPath("$.error").value(401));
		// Only circles 401 and 402 are joined, so the refused and repeated calls added no rows.
		assertEquals(2, count("SELECT COUNT(*) FROM joined_circle WHERE username = 't4_d'"));
	}
}
