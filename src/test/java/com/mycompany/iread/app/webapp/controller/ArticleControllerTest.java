/*
 * Drives the article endpoints through MockMvc against circles and articles from test-data.sql. It
 * covers listing and sorting, publishing with images, picking articles into a personal list,
 * signing, basket sync and collect uploads. Each test logs in under its own name, so the per-user
 * lists it checks start from that user's state. The error matcher reads the JSON error code that
 * marks each rejected case.
 */
package com.mycompany.iread.app.webapp.controller;

import static com.jayway.jsonpath.JsonPath.read;
import static org.hamcrest.CoreMatchers.equalTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.mycompany.iread.app.CircleCache;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.util.DateUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.ResultMatcher;

public class ArticleControllerTest extends AbstractControllerTest {

	/** circle 302 (书虫) comes from test-data.sql, loaded after the cache was filled at start */
	@Before
	public void loadCircles() {
		// JUnit runs the superclass @Before first, so even in the first test the data is already
		// in the database when the cache is reloaded.
		CircleCache.getInstance().refreshDictionaryCache(null);
	}

	private static ResultMatcher error(int code) {
		// Matches the numeric error field of the JSON reply; 0 means success in these tests.
		return jsonPath("$.error").value(code);
	}

	private String json(RequestBuilder request) throws Exception {
		// Reading the body as UTF-8 keeps the Chinese titles and briefs intact for the string
		// asserts.
		return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	/** sort 0 by heat (score + comments), 1 by score, other by time; other partners' and disabled articles left out. */
	@Test
	public void articlesSortedByHeatScoreOrTime() throws Exception {
		MockHttpSession session = login("t3_reader");
		// Expected ids per sort: index 0 by heat, 1 by score, 2 by time, each over the same three
		// visible articles of circle 301.
		List<?>[] orders = { List.of(302, 301, 303), List.of(301, 303, 302), List.of(303, 302, 301) };
		for (int sort = 0; sort < 3; sort++) {
			mvc.perform(get("/articles").param("circle", "301").param("sort", "" + sort).param("offset", "0").param("count", "10").session(session))
					.andExpect(jsonPath("$.data.totalCount").value(3)).andExpect(jsonPath("$.data.articles[*].id").value(equalTo(orders[sort])));
		}
		// With count 1 and no offset, one article is returned, carrying its author's nickname,
		// icon and rank.
		mvc.perform(get("/articles").param("circle", "301").param("sort", "1").param("count", "1").session(session))
				.andExpect(jsonPath("$.data.articles[0].authorNickname").value("作者")).andExpect(jsonPath("$.data.articles[0].authorIcon").value("/i/t3.png"))
				.andExpect(jsonPath("$.data.articles[0].authorRank").value(3)).andExpect(jsonPath("$.data.articles[1]").doesNotExist());
	}

	@Test
	public void publishMovesImagesAndShowsInArticles() throws Exception {
		MockHttpSession session = login("t3_writer");
		// A blank title gives error 30 and an empty body gives 31.
		mvc.perform(post("/article/publish").param("title", " ").param("body", "b").session(session)).andExpect(error(30));
		mvc.perform(post("/article/publish").param("title", "T").param("body", "").session(session)).andExpect(error(31));
		// The uploaded temp image is referenced from the body as ${path} and listed in
		// tempImageList, and a cover is sent as imageFile.
		String temp = read(json(multipart("/fileupload").file(new MockMultipartFile("file", "t.png", "image/png", new byte[] { 1 }))
				.session(session)), "$.data.filePath");
		mvc.perform(multipart("/article/publish").file(new MockMultipartFile("imageFile", "c.jpg", "image/jpeg", new byte[] { 2 }))
				.param("title", "新文章").param("body", "开头${" + temp + "}" + "字".repeat(300)).param("circle", "303")
				.param("tempImageList", temp).session(session)).andExpect(error(0));

		String json = json(get("/articles").param("circle", "303").param("sort", "2").session(session));
		assertEquals("新文章", read(json, "$.data.articles[0].title"));
		assertEquals("t3_writer", read(json, "$.data.articles[0].authorNickname"));
		// The brief holds the first 200 characters of the body text with the ${...} placeholder
		// removed: the 2 lead characters plus 198 of the 300 repeated ones.
		assertEquals("开头" + "字".repeat(198), read(json, "$.data.articles[0].brief"));
		// image holds the cover path and then the moved temp image, comma separated. The cover
		// gets a t3_writer_ name in this month's folder, while the temp image keeps its file name.
		String[] images = ((String) read(json, "$.data.articles[0].image")).split(",");
		String month = DateUtil.getDateTime("yyyyMM", new Date());
		assertTrue(images[0].matches("/images/article/" + month + "/t3_writer_[0-9]+\\.jpg"));
		assertEquals("/images/article/" + month + temp.substring(temp.lastIndexOf('/')), images[1]);
		// The body placeholder now points at the moved image.
		assertTrue(((String) read(json, "$.data.articles[0].body")).startsWith("开头${" + images[1] + "}字"));
		String base = System.getProperty("upload.file.path");
		assertTrue(new File(base + images[0]).isFile() && new File(base + images[1]).isFile());
		// Publishing moved the temp file, so nothing is left at its old path.
		assertFalse(new File(base + temp).exists());
		// An HTML cover is accepted but stored without a suffix, as the SELECT below checks.
		mvc.perform(multipart("/article/publish").file(new MockMultipartFile("imageFile", "c.html", "text/html", new byte[] { 2 }))
				.param("title", "页").param("body", "b").param("circle", "303").session(session)).andExpect(error(0));
		assertTrue(jdbcTemplate.getJdbcTemplate().queryForObject("SELECT image FROM article WHERE title = '页'", String.class)
				.matches("/images/article/[0-9]+/t3_writer_[0-9]+"));
	}

	@Test
	public void pickAddUploadListAndRemove() throws Exception {
		MockHttpSession session = login("t3_picker");
		// Adding 311 to circle 302 answers with its title. Adding it again gives 14, and an
		// unknown article 399 gives 11.
		mvc.perform(post("/myarticle/add").param("circle", "302").param("article", "311").session(session))
				.andExpect(error(0)).andExpect(jsonPath("$.data.title").value("D"));
		mvc.perform(post("/myarticle/add").param("circle", "302").param("article", "311").session(session)).andExpect(error(14));
		mvc.perform(post("/myarticle/add").param("circle", "302").param("article", "399").session(session)).andExpect(error(11));
		// The upload form takes a JSON array of article and circle pairs; text that does not parse
		// gives 999.
		mvc.perform(post("/myarticle/add/upload").param("pickJson", "[{\"article\":312,\"circle\":302}]").session(session))
				.andExpect(error(0));
		mvc.perform(post("/myarticle/add/upload").param("pickJson", "{bad").session(session)).andExpect(error(999));

		// The later pick, 312, comes first, with its circle name, score and an awayFromFirst of 2;
		// 311 has 0.
		mvc.perform(get("/myarticles").session(session))
				.andExpect(jsonPath("$.data.totalCount").value(2)).andExpect(jsonPath("$.data.articles[0].id").value(312))
				.andExpect(jsonPath("$.data.articles[0].circleName").value("书虫")).andExpect(jsonPath("$.data.articles[0].score").value(2))
				.andExpect(jsonPath("$.data.articles[0].awayFromFirst").value(2)).andExpect(jsonPath("$.data.articles[1].awayFromFirst").value(0));
		// Removing a pick needs both article and circle; afterwards only 311 remains.
		mvc.perform(post("/myarticle/remove").param("article", "312").param("circle", "302").session(session)).andExpect(error(0));
		mvc.perform(get("/myarticles").session(session)).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.articles[0].id").value(311));
	}

	@Test
	public void signCountedInScoreAndTodaysSignsOnce() throws Exception {
		MockHttpSession session = login("t3_signer");
		// The first sign succeeds and UserService.getTodaySignCount counts it for today. A second
		// sign of the same article gives 13 and leaves the score at 1.
		mvc.perform(post("/article/sign").param("circle", "304").param("article", "321").session(session)).andExpect(error(0));
		assertEquals(1, userService.getTodaySignCount("t3_signer", DateUtil.dateToString(new Date())));
		mvc.perform(post("/article/sign").param("circle", "304").param("article", "321").session(session)).andExpect(error(13));
		assertEquals(1, (int) jdbcTemplate.queryForObject("SELECT score FROM article WHERE id = 321", new MapSqlParameterSource(), Integer.class));
	}

	/** the offline signs: each article once per user, counted in the score like /article/sign */
	@Test
	public void signUploadSignsWhatIsNotSignedYet() throws Exception {
		MockHttpSession session = login("t10_signer");
		// 1004 is signed online first, so the upload listing 1004 and 1005 adds only 1005: each
		// score ends at 1 and the user has 2 sign rows, not 3.
		mvc.perform(post("/article/sign").param("circle", "1002").param("article", "1004").session(session)).andExpect(error(0));
		mvc.perform(post("/article/sign/upload").param("signJson", "[{\"article\":1004,\"circle\":1002},{\"article\":1005,\"circle\":1002}]")
				.session(session)).andExpect(error(0));
		mvc.perform(post("/article/sign/upload").param("signJson", "{bad").session(session)).andExpect(error(999));
		assertEquals(List.of(1, 1), jdbcTemplate.queryForList("SELECT score FROM article WHERE id IN (1004, 1005) ORDER BY id", new MapSqlParameterSource(), Integer.class));
		assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM article_sign WHERE username = 't10_signer'", new MapSqlParameterSource(), Integer.class));
	}

	@Test
	public void removeUploadRemovesPicks() throws Exception {
		MockHttpSession session = login("t10_remover");
		// The result is unchecked; this only sets up two picks for the removal upload.
		mvc.perform(post("/myarticle/add/upload").param("pickJson", "[{\"article\":1004,\"circle\":1002},{\"article\":1005,\"circle\":1002}]").session(session));
		mvc.perform(post("/myarticle/remove/upload").param("removeJson", "[{\"article\":1004,\"circle\":1002}]").session(session)).andExpect(error(0));
		// Non-JSON removeJson gives 999 and removes nothing more.
		mvc.perform(post("/myarticle/remove/upload").param("removeJson", "x").session(session)).andExpect(error(999));
		mvc.perform(get("/myarticles").session(session)).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.articles[0].id").value(1005));
	}

	/** awayFromFirst counts only the articles that reader sees: not disabled, no partner or the reader's own. */
	@Test
	public void awayFromFirstAmongVisibleArticles() throws Exception {
		MockHttpSession session = login("t10_reader");
		// With no partner on the reader, this pick reports awayFromFirst 0.
		mvc.perform(post("/myarticle/add").param("circle", "1001").param("article", "1001").session(session));
		mvc.perform(get("/myarticles").session(session)).andExpect(jsonPath("$.data.articles[0].awayFromFirst").value(0));
		((User) session.getAttribute(Constants.CURRENT_USER)).setPartner(399L);
		// The line above gave the session's User partner 399 in memory only, and the same pick
		// then reports awayFromFirst 8.
		mvc.perform(get("/myarticles").session(session)).andExpect(jsonPath("$.data.articles[0].awayFromFirst").value(8));
	}

	@Test
	public void basketDownloadAndArticleInfo() throws Exception {
		MockHttpSession session = login("t3_syncer");
		mvc.perform(post("/myarticle/add/upload").param("pickJson", "[{\"article\":311,\"circle\":302},{\"article\":312,\"circle\":302}]").session(session));
		// Before download, the basket count lists both picks; the second is E in circle 302.
		mvc.perform(get("/sync/basket/count").session(session)).andExpect(jsonPath("$.data.totalCount").value(2))
				.andExpect(jsonPath("$.data.articles[1].title").value("E")).andExpect(jsonPath("$.data.articles[1].circle").value(302));
		// articleIdList is a comma list that may contain spaces. Downloading empties the basket,
		// as the next count of 0 shows.
		mvc.perform(get("/sync/article/download").param("articleIdList", "311, 312").session(session))
				.andExpect(jsonPath("$.data.articles[1].id").value(312)).andExpect(jsonPath("$.data.articles[1].body").value("e"))
				.andExpect(jsonPath("$.data.articles[1].circleName").value("书虫"));
		mvc.perform(get("/sync/basket/count").session(session)).andExpect(jsonPath("$.data.totalCount").value(0));

		// Article info for 313 needs both ids and returns the author's rank.
		mvc.perform(get("/article/info").param("articleId", "313").param("circleId", "302").session(session))
				.andExpect(jsonPath("$.data.title").value("F")).andExpect(jsonPath("$.data.circleName").value("书虫"))
				.andExpect(jsonPath("$.data.authorRank").value(3));
	}

	/** picks neither kept nor deleted are unread; uploaded kept ones are in /mycollects, deleted ones in /article/deleted. */
	@Test
	public void unreadKeptAndDeleted() throws Exception {
		// Another user picks 313 first, so the keeper's later pick of it has contributionNo 2.
		mvc.perform(post("/myarticle/add").param("circle", "302").param("article", "313").session(login("t3_first")));
		MockHttpSession session = login("t3_keeper");
		mvc.perform(post("/myarticle/add/upload").param("pickJson",
				"[{\"article\":311,\"circle\":302},{\"article\":312,\"circle\":302},{\"article\":313,\"circle\":302}]").session(session));
		// type 0 keeps 311 and type 1 deletes 312; flags is expected to be 2.
		mvc.perform(post("/myarticle/collect/upload").param("collectJson",
				"[{\"article\":311,\"circle\":302,\"type\":0},{\"article\":312,\"circle\":302,\"type\":1}]").session(session))
				.andExpect(error(0)).andExpect(jsonPath("$.data.flags").value(2));
		mvc.perform(post("/myarticle/collect/upload").param("collectJson", "x").session(session)).andExpect(error(999));

		// Only 313 is left unread, with contributionNo 2 and a positive pickTime.
		String json = json(get("/article/unread").session(session));
		assertEquals(1, (int) read(json, "$.data.totalCount"));
		assertEquals(List.of(313), read(json, "$.data.articles[*].id"));
		assertEquals(2, (int) read(json, "$.data.articles[0].contributionNo"));
		assertTrue((long) read(json, "$.data.articles[0].pickTime") > 0);

		mvc.perform(get("/mycollects").session(session)).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.articles[0].article").value(311)).andExpect(jsonPath("$.data.articles[0].circleName").value("书虫"));
		// Without a session, /mycollects answers 900.
		mvc.perform(get("/mycollects")).andExpect(error(900));
		// The deleted list shows 312 with its title and a numeric delTime.
		mvc.perform(get("/article/deleted").session(session)).andExpect(jsonPath("$.data.totalCount").value(1))
				.andExpect(jsonPath("$.data.articles[0].id").value(312)).andExpect(jsonPath("$.data.articles[0].title").value("E"))
				.andExpect(jsonPath("$.data.articles[0].delTime").isNumber());
	}
}
