/*
 * Handles joining a circle. One endpoint reports which payment types a circle accepts. The other
 * joins the session user and passes the service's business error code and message straight to the
 * client.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.BussinessErrorCode;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.entity.CirclePayType;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.CircleUserService;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/circle")
public class CircleUserController {

    @Autowired
    private CircleUserService circleUserService;

    /**
     * 查询当前渠道的支付方式列表
     * 
     * @param circle
     *            渠道id
     * @return 支付方式列表
     */
    @RequestMapping(value = { "/payType" }, method = { RequestMethod.GET,
	    RequestMethod.POST })
    public @ResponseBody JsonResult findCirclePayType(Long circle) {
	JsonResult result = new JsonResult();

	String payStyle = circleUserService.findCirclePayStyle(circle);

	// A null pay style, or the text "0", means joining is free: the result succeeds with no data
	// and pay types are not queried. Any other value returns the circle's list of pay types.
	if (payStyle == null || "0".equals(payStyle)) {// 不需要支付
	    result.success();
	    return result;
	}

	List<CirclePayType> payTypes = circleUserService
		.findCirclePayTypes(circle);
	result.success();
	result.setData(payTypes);
	return result;
    }

    /**
     * 玩家加入渠道
     * 
     * @param circle
     *            渠道id
     * @param payTypeId
     *            支付方式id，可为空
     * @param session
     *            会话信息
     * @return 返回JsonResult
     */
    @RequestMapping(value = { "/add" }, method = { RequestMethod.GET,
	    RequestMethod.POST })
    public @ResponseBody JsonResult joinCircle(long circle,
	    @RequestParam(required = false) Long payTypeId, HttpSession session) {
	JsonResult result = new JsonResult();

	User currentUser = Util.getCurrentUser(session);
	// payTypeId may be null. The outcome, success included, is whatever code and message the
	// returned BussinessErrorCode carries, which is why success() is not called here.
	BussinessErrorCode bec = circleUserService.JoinCircle(circle,
		currentUser.getUsername(), payTypeId);

	result.setError(bec.getErrorCode());
	result.setMessage(bec.getErrorMessage());
	return result;
    }
}
