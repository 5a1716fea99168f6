/*
 * Tests registration by phone and by email. Phone registration needs an SMS captcha. gainCaptcha
 * catches it by attaching a Logback ListAppender to the SmsCaptchaService logger while
 * /captcha/gain runs. The phone test walks a wrong, a right, a reused and a fresh captcha in
 * order, each step depending on the state the one before left.
 */
package com.mycompany.iread.app.webapp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.appleframework.biz.message.service.SmsCaptchaService;
import com.mycompany.iread.entity.User;

import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockHttpSession;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

public class RegisteControllerTest extends AbstractControllerTest {

	/** The captcha "sent" by SMS is read from the log, as the phone would read the message. */
	private String gainCaptcha(String phone) throws Exception {
		// A ListAppender that is not started drops every event, so start comes before the request.
		ListAppender<ILoggingEvent> sms = new ListAppender<ILoggingEvent>();
		sms.start();
		// The cast works only when SLF4J is bound to Logback; addAppender needs the Logback type.
		Logger logger = (Logger) LoggerFactory.getLogger(SmsCaptchaService.class);
		logger.addAppender(sms);
		try {
			mvc.perform(post("/captcha/gain").param("type", "1").param("phone", phone)).andExpect(jsonPath("$.error").value(0));
		} finally {
			// Detached in finally so a failed request does not leave the appender on the shared
			// logger for later tests.
			logger.detachAppender(sms);
		}
		// Takes the captcha as the last argument of the first event logged during the request. An
		// empty list throws IndexOutOfBoundsException here.
		Object[] args = sms.list.get(0).getArgumentArray();
		return (String) args[args.length - 1];
	}

	@Test
	public void registByPhoneWithCaptcha() throws Exception {
		String captcha = gainCaptcha("13700000001");
		// The wrong captcha is chosen to differ from the real one: 000001 when the captcha is
		// 000000, otherwise 000000.
		mvc.perform(post("/regist/phone").param("phone", "13700000001").param("password", "pw").param("nickname", "手机")
				.param("captcha", captcha.equals("000000") ? "000001" : "000000"))
				.andExpect(jsonPath("$.error").value(4)).andExpect(jsonPath("$.code").value("captcha.wrong"));
		// An explicit session lets the test read currentUser from it once registration succeeds.
		MockHttpSession session = new MockHttpSession();
		mvc.perform(post("/regist/phone").param("phone", "13700000001").param("password", "pw").param("nickname", "手机")
				.param("captcha", captcha).session(session)).andExpect(jsonPath("$.error").value(0));
		assertEquals("13700000001", ((User) session.getAttribute("currentUser")).getPhone());
		// the captcha is used up, and the phone is taken
		mvc.perform(post("/regist/phone").param("phone", "13700000001").param("password", "pw").param("captcha", captcha))
				.andExpect(jsonPath("$.error").value(4)).andExpect(jsonPath("$.code").value("captcha.expired"));
		// A fresh captcha for the same phone passes the captcha check. It therefore reaches the
		// duplicate-phone error, whereas the reused one above stopped at captcha.expired.
		mvc.perform(post("/regist/phone").param("phone", "13700000001").param("password", "pw").param("captcha", gainCaptcha("13700000001")))
				.andExpect(jsonPath("$.error").value(4)).andExpect(jsonPath("$.code").value("regist.phone.exists"));
	}

	@Test
	public void registByEmailOnce() throws Exception {
		// Email registration takes no captcha. The second attempt, even without a nickname, fails
		// on the duplicate address alone.
		mvc.perform(post("/regist/email").param("email", "a@example.com").param("password", "pw").param("nickname", "邮箱"))
				.andExpect(jsonPath("$.error").value(0));
		mvc.perform(post("/regist/email").param("email", "a@example.com").param("password", "pw"))
				.andExpect(jsonPath("$.error").value(4)).andExpect(jsonPath("$.message").value("邮箱已注册"));
	}
}
