/*
 * Exercises the app-level endpoints: the latest version per partner, download redirects, the /test
 * endpoint, file upload into the temp area and reading uploads back under /res. Every test uses
 * the MockMvc built by the base class.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class AppControllerTest extends AbstractControllerTest {

	@Test
	public void latestVersionIsTheNewestRowOfThePartner() throws Exception {
		// With partner 201, the newest row for that partner is 2.1; with no partner the answer is
		// 1.0.
		mvc.perform(get("/latestversion/android").param("partnerId", "201"))
				.andExpect(jsonPath("$.error").value(0)).andExpect(jsonPath("$.data.version").value("2.1"));
		mvc.perform(get("/latestversion/android")).andExpect(jsonPath("$.data.version").value("1.0"));
	}

	/** The redirect is chosen by User-Agent; it is not followed. */
	@Test
	public void downloadRedirectsByUserAgent() throws Exception {
		// An iPhone User-Agent selects the store links, and the optional number after
		// /download/leyye picks another app. An Android agent on /2 gets an apk link.
		String iphone = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_0 like Mac OS X; en-us) AppleWebKit/532.9 (KHTML, like Gecko) Mobile/8A293";
		mvc.perform(get("/download/leyye").header("User-Agent", iphone))
				.andExpect(redirectedUrl("https://itunes.apple.com/cn/app/sample-reader/id100000001?l=zh&ls=1&mt=8"));
		mvc.perform(get("/download/leyye/1").header("User-Agent", iphone))
				.andExpect(redirectedUrl("https://itunes.apple.com/cn/app/sample-partner/id100000002"));
		mvc.perform(get("/download/leyye/2").header("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.0.3)"))
				.andExpect(redirectedUrl("http://203.0.113.10/apk/partner-app.apk"));
	}

	@Test
	public void pushSettingsAreRead() throws Exception {
		// Passes as long as /test answers error 0 for partner 201.
		mvc.perform(get("/test").param("partnerId", "201").session(login("t2_push_settings"))).andExpect(jsonPath("$.error").value(0));
	}

	@Test
	public void fileUploadSavesUnderTemp() throws Exception {
		String path = com.jayway.jsonpath.JsonPath.read(mvc.perform(multipart("/fileupload")
				.file(new MockMultipartFile("file", "a.png", "image/png", new byte[] { 7 })).session(login("t2_up")))
				.andExpect(jsonPath("$.error").value(0)).andReturn().getResponse().getContentAsString(), "$.data.filePath");
		// The returned path is /temp/, then a six-digit folder, then a seventeen-digit name that
		// keeps the .png suffix.
		assertTrue(path.matches("/temp/[0-9]{6}/[0-9]{17}\\.png"));
		// The file is written under the directory given by the upload.file.path system property.
		assertTrue(new File(System.getProperty("upload.file.path") + path).isFile());
		// A multipart request with no file part answers error 999.
		mvc.perform(multipart("/fileupload").session(login("t2_up"))).andExpect(jsonPath("$.error").value(999));
		// a page is kept without its suffix
		mvc.perform(multipart("/fileupload").file(new MockMultipartFile("file", "p.html", "text/html", new byte[] { 7 })).session(login("t2_up")))
				.andExpect(jsonPath("$.data.filePath", not(containsString("."))));
	}

	/** uploads are read under /res, with no session */
	@Test
	public void uploadIsServedUnderRes() throws Exception {
		String path = com.jayway.jsonpath.JsonPath.read(mvc.perform(multipart("/fileupload")
				.file(new MockMultipartFile("file", "r.png", "image/png", new byte[] { 4, 2 })).session(login("t12_up")))
				.andReturn().getResponse().getContentAsString(), "$.data.filePath");
		// The two uploaded bytes come back unchanged; an unknown name under /res/temp gives 404.
		mvc.perform(get("/res" + path)).andExpect(status().isOk()).andExpect(content().bytes(new byte[] { 4, 2 }));
		mvc.perform(get("/res/temp/none.png")).andExpect(status().isNotFound());
	}

	@Test
	public void myTestMainRuns() {
		// Passes if MyTest.main returns without throwing for an empty argument array.
		MyTest.main(new String[0]);
	}
}
