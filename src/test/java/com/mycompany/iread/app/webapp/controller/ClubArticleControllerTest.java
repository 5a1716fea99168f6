/*
 * Checks club articles through MockMvc with logged-in sessions: listing with the author's VIP
 * rank, publishing one article with an image to several clubs, and picking an article. Results are
 * verified against JSON fields, club_article rows and the saved image file.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;

import org.junit.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

public class ClubArticleControllerTest extends AbstractControllerTest {

	@Test
	public void listWithAuthorVipRank() throws Exception {
		// Club 501 lists one article carrying the author's vipRank 1, the club name and a numeric
		// publishTime.
		mvc.perform(get("/club/article/list").param("clubId", "501").session(login("t5_member")))
				.andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.articles[0].vipRank").value(1))
				.andExpect(jsonPath("$.data.articles[0].clubName").value("免费俱乐部"))
				.andExpect(jsonPath("$.data.articles[0].publishTime").isNumber());
	}

	/** Stored once per listed club, images saved, then listed. */
	@Test
	public void publishToEachClub() throws Exception {
		MockHttpSession author = login("t5_author");
		// clubIdList is one comma-separated value, "502,503", and the article is expected in each
		// listed club.
		mvc.perform(multipart("/club/article/publish").file(new MockMultipartFile("imageFileList", "p.png", "image/png",
				new byte[] { 1 })).param("title", "新文").param("body", "正文内容").param("clubIdList", "502,503")
				.session(author)).andExpect(jsonPath("$.error").value(0));
		// The row stored for club 503 gives the image path, which must exist as a file under
		// upload.file.path.
		String image = jdbcTemplate.queryForObject("SELECT image FROM club_article WHERE club = 503 AND author = :a",
				new MapSqlParameterSource("a", "t5_author"), String.class);
		assertTrue(new File(System.getProperty("upload.file.path") + image).isFile());
		// Club 502 lists the new article first, with the author's nickname equal to the username.
		mvc.perform(get("/club/article/list").param("clubId", "502").session(author))
				.andExpect(jsonPath("$.data.articles[0].title").value("新文"))
				.andExpect(jsonPath("$.data.articles[0].authorNickname").value("t5_author"));
	}

	@Test
	public void pickAnswersBodyAndImage() throws Exception {
		mvc.perform(get("/club/article/pick").param("circle", "500").param("clubId", "501").param("article", "501")
				.session(login("t5_picker"))).andExpect(jsonPath("$.data.id").value(501))
				.andExpect(jsonPath("$.data.body").value("全文")).andExpect(jsonPath("$.data.image").value("/x.jpg"));
		// Exactly one club_article_pick row records t5_picker picking article 501.
		assertEquals(Long.valueOf(1), jdbcTemplate.queryForObject("SELECT COUNT(*) FROM club_article_pick WHERE"
				+ " article = 501 AND username = :u", new MapSqlParameterSource("u", "t5_picker"), Long.class));
	}
}
