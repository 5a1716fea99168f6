package com.appleframework.biz.message.service;

import com.appleframework.exception.AppleException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the AppleFramework SMS captcha service (no registry serves that framework).
 * It makes a random six-digit code per app, type and phone, keeps it for five minutes and
 * "sends" it by logging it: the SMS gateway itself is not rebuilt.
 */
public class SmsCaptchaService {

	private static final Logger log = LoggerFactory.getLogger(SmsCaptchaService.class);

	static final long EXPIRE_MILLIS = 5 * 60 * 1000L;

	private final SecureRandom random = new SecureRandom();

	private final Map<String, String[]> captchas = new ConcurrentHashMap<String, String[]>();

	public void sendCaptcha(String app, String type, String phone) throws AppleException {
		String captcha = String.format("%06d", random.nextInt(1000000));
		captchas.put(app + ":" + type + ":" + phone, new String[] { captcha, String.valueOf(System.currentTimeMillis() + EXPIRE_MILLIS) });
		log.info("SMS captcha for {} ({} type {}): {}", phone, app, type, captcha);
	}

	public void validateCaptcha(String app, String type, String phone, String captcha) throws AppleException {
		String key = app + ":" + type + ":" + phone;
		String[] sent = captchas.get(key);
		if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
			captchas.remove(key);
			throw new AppleException("captcha.expired", "验证码已过期或未获取");
		}
		if (!sent[0].equals(captcha)) {
			throw new AppleException("captcha.wrong", "验证码错误");
		}
		captchas.remove(key);
	}
}
