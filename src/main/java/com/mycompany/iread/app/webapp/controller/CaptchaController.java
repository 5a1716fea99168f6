/*
 * Sends an SMS captcha through SmsCaptchaService and reports the outcome as a JsonResult.
 * Exceptions are not passed on to the caller: an AppleException puts its own code and message into
 * the result, and any other exception sets error 999.
 */
package com.mycompany.iread.app.webapp.controller;

import com.appleframework.biz.message.service.SmsCaptchaService;
import com.appleframework.exception.AppleException;
import com.mycompany.iread.app.webapp.JsonResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/captcha")
public class CaptchaController {

	private Logger log = LoggerFactory.getLogger(CaptchaController.class);

	@Autowired
	private SmsCaptchaService smsCaptchaService;

	@RequestMapping(value = "/gain", method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult captcha(Integer type, String phone) {
		JsonResult result = new JsonResult();
		try {
			// The type is turned into text by string concatenation, so a missing type parameter is
			// sent as the text "null" and does not fail here.
			smsCaptchaService.sendCaptcha("leyye", type + "", phone);
			result.success();
		} catch (AppleException e) {
			log.error("WOWController wow error", e);
			result.setCode(e.getCode());
			result.setMessage(e.getMessage());
		} catch (Exception e) {
			log.error("WOWController wow error", e);
			result.setError(999);
		}
		return result;
	}

}
