/*
 * Base for the controller tests. Before each test it makes sure the test data is loaded, then
 * builds MockMvc on the shared web context with MobileAuthenticationFilter in front. login returns
 * a session holding a User under CURRENT_USER and inserts that user on first use, so subclasses
 * can call endpoints as a logged-in user.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.app.webapp.MobileAuthenticationFilter;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.UserService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The real web configuration with the login filter in front; test-data.sql is loaded once.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class AbstractControllerTest {

	/**
	 * Static, so test-data.sql runs once per JVM across every subclass, while the cached Spring
	 * context keeps the same database between test classes.
	 */
	private static boolean dataLoaded;

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	protected NamedParameterJdbcTemplate jdbcTemplate;

	@Autowired
	protected UserService userService;

	protected MockMvc mvc;

	/** A request from another machine. */
	protected static final RequestPostProcessor FROM_ELSEWHERE = r -> {
		// Replaces the mock request's remote address.
		r.setRemoteAddr("192.0.2.9");
		return r;
	};

	@Before
	public void setUpMvc() {
		if (!dataLoaded) {
			new ResourceDatabasePopulator(new ClassPathResource("test-data.sql")).execute(jdbcTemplate.getJdbcTemplate().getDataSource());
			dataLoaded = true;
		}
		// Built fresh for each test, with the login filter ahead of the dispatcher.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new MobileAuthenticationFilter()).build();
	}

	/**
	 * A session with that user logged in; the user is registered first when missing.
	 */
	protected MockHttpSession login(String username) {
		// An existing user is reused, so state left by earlier tests under the same name carries
		// over.
		User user = userService.queryUser(username);
		if (user == null) {
			user = new User();
			user.setUsername(username);
			user.setNickname(username);
			user.setPassword("secret");
			user.setEnabled(true);
			user.setKeyCount(6);
			user.setRank(1);
			userService.insertUser(user);
			// Re-read so the session holds the stored row, with its id and hashed password.
			user = userService.queryUser(username);
		}
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(Constants.CURRENT_USER, user);
		return session;
	}
}
