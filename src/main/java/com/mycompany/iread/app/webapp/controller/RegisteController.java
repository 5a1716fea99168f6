/*
 * Handles user sign-up over HTTP, either by phone with an SMS captcha or by email, and returns
 * account and session details as JSON. Both handlers take the same path: they call the
 * registration service, bind the returned User to the servlet session under currentUser, and fill
 * a data map for the response. An AppleException from the service becomes error 4 with its message
 * and code. Any other exception becomes a bare error 999.
 */
package com.mycompany.iread.app.webapp.controller;

import com.appleframework.biz.message.service.SmsCaptchaService;
import com.appleframework.context.message.MessageManager;
import com.appleframework.exception.AppleException;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.UserRegisteService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every endpoint sits under /regist and accepts both GET and POST.
 */
@Controller
@RequestMapping("/regist")
public class RegisteController {


    private Logger logger = LoggerFactory.getLogger(RegisteController.class);

    @Autowired
    private UserRegisteService userRegisteService;

    @Autowired
    private SmsCaptchaService smsCaptchaService;

    /**手机号码注册接口 */
    @RequestMapping(value = "/phone", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult registByMobile(String nickname, Long channelId, String userId,
                                     @RequestParam(value = "phone", required = true) String phone,
                                     @RequestParam(value = "password", required = true) String password,
                                     @RequestParam(value = "partnerId", required = false)Long partnerId,
                                     @RequestParam(value = "captcha",required = true) String captcha,
                                     HttpSession session) {

        // nickname, channelId and userId have no @RequestParam, so Spring binds them by name and
        // leaves them null when absent. phone, password and captcha are required, so Spring
        // rejects a request missing any of them before this body runs.
        JsonResult result = new JsonResult();
        try {
            //验证验证码
            smsCaptchaService.validateCaptcha("leyye","1", phone, captcha);

            User user = userRegisteService.registeByPhone(phone, password, nickname,channelId,partnerId,userId);

            // The new user is bound to this session before the response data is assembled.
            session.setAttribute("currentUser", user);
            Map<String, Object> data = new HashMap<String, Object>();
            // The Servlet API gives this value in seconds, for example 1800 for a 30-minute
            // timeout, or a negative number if the session never times out.
            data.put("expiresIn", session.getMaxInactiveInterval());
            data.put("username", user.getUsername());
            data.put("icon", user.getIcon());
            data.put("passwordTip", 0);
            data.put("keyCount", Constants.KEY_COUNT);
            result.setData(data);
            result.success();
        }
        catch (AppleException e) {
            // This keeps the same result object and adds error 4, the resolved message text and
            // the exception's own code; the log line carries only the message, with no stack
            // trace.
            result.setError(4);
            result.setMessage(MessageManager.getExceptionMessage(e));
            result.setCode(e.getCode());
            logger.error(MessageManager.getExceptionMessage(e));
        } catch (Exception e) {
            logger.error("注册失败！", e);
            // A fresh JsonResult replaces the old one, so any data already set on it is dropped
            // and the client sees only error 999 with no message.
            result = new JsonResult();
            result.setError(999);
        }
        return result;
    }
    /**邮箱注册接口 */
    @RequestMapping(value = "/email", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult registByEmail(String nickname, Long channelId, String userId,
                                    @RequestParam(value = "email", required = true) String email,
                                    @RequestParam(value = "password", required = true) String password,
                                    @RequestParam(value = "partnerId", required = false)Long partnerId,
                                    HttpSession session) {
        // The parameter binding matches the phone endpoint: email and password are required, while
        // nickname, channelId, userId and partnerId may be null.
        JsonResult result = new JsonResult();

        try {

            // Unlike the phone path, this path validates no captcha before the service call.
            User user = userRegisteService.registeByEmail(email, password, nickname,channelId,partnerId,userId);
            session.setAttribute("currentUser", user);
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("expiresIn", session.getMaxInactiveInterval());
            data.put("username", user.getUsername());
            data.put("icon", user.getIcon());
            data.put("passwordTip", 0);
            data.put("keyCount", Constants.KEY_COUNT);
            result.setData(data);
            result.success();
        } catch (AppleException e) {
            result.setError(4);
            result.setMessage(MessageManager.getExceptionMessage(e));
            result.setCode(e.getCode());
            logger.error(MessageManager.getExceptionMessage(e));

        } catch (Exception e) {
            logger.error("注册失败！", e);
            result = new JsonResult();
            result.setError(999);
        }
        return result;
    }

}
