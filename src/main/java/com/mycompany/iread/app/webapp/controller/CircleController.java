/*
 * Handles circle browsing and membership: listing active circles, listing and leaving the current
 * user's circles, joining, a user's profile within a circle, and the service types and businesses
 * attached to a circle. Most handlers read the user from the session, query CircleService, and
 * return a JsonResult. That result holds either a map of totalCount plus a list, or the output of
 * a CircleResponse mapper. Leaving a circle also publishes an event through RabbitMqService. Any
 * RuntimeException thrown by a handler in this controller is turned into error 999 by the local
 * exception handler.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.CircleCache;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.CircleResponse;
import com.mycompany.iread.bean.BusinessRequest;
import com.mycompany.iread.entity.Business;
import com.mycompany.iread.entity.BusinessServiceType;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleServiceType;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.CircleService;
import com.mycompany.iread.service.RabbitMqService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CircleController {

    private Logger log = LoggerFactory.getLogger(CircleController.class);

    @Autowired
    CircleService circleService;

    @Autowired
    private RabbitMqService rabbitMqService;

    @RequestMapping(value = { "/circles" }, method = { RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult queryCircles(Circle.Example example, HttpSession session) {
	JsonResult result = new JsonResult();

	// The request-bound example is forced to active and enabled circles, so request parameters
	// cannot widen the search.
	example.setActive(1);
	example.setEnabled(1);

	User currentUser = Util.getCurrentUser(session);
	// If the session user has a partner, the search is limited to that partner. Anonymous users,
	// and users without a partner, get the search without this limit.
	if (currentUser != null && currentUser.getPartner() != null) {
	    example.setPartnerId(currentUser.getPartner());
	}

	List<Circle> circles = circleService.queryCirclesByExample(example);
	// The count uses the same example as the list, including the forced flags and the partner, so
	// both numbers describe one filter.
	long totalCount = circleService.queryCirclesCountByExample(example);

	Map<String, Object> map = new HashMap<>();
	map.put("totalCount", totalCount);
	map.put("circles", circles);

	result.success();
	result.setData(map);
	return result;
    }

    @RequestMapping(value = { "/mycircles" }, method = { RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult queryMyCircles(@RequestParam("offset") long offset,
	    @RequestParam("count") int count, HttpSession session) {
	JsonResult result = new JsonResult();

	User currentUser = Util.getCurrentUser(session);
	// Without a session user or a username, the handler returns error 900 with a not-logged-in
	// message before any service call.
	if (currentUser == null || currentUser.getUsername() == null) {
	    result.setError(900);
	    result.setMessage("登录用户信息不完整或未登录");
	    return result;
	}

	List<Circle> mycircles = circleService.queryMyCircles(currentUser.getUsername(), offset, count,
		currentUser.getPartner());
	long totalCount = circleService.queryMyCircleCount(currentUser.getUsername(), currentUser.getPartner());

	Map<String, Object> map = new HashMap<>();
	map.put("totalCount", totalCount);
	map.put("circles", mycircles);

	result.success();
	result.setData(map);
	return result;
    }

    @RequestMapping(value = { "/mycircle/add" }, method = { RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult joinCircle(long circle, HttpSession session) {
	JsonResult result = new JsonResult();
	User currentUser = Util.getCurrentUser(session);
	// No success() call is made, so the result keeps the state of a new JsonResult.
	circleService.joinCircle(circle, currentUser.getUsername());
	return result;
    }

    @RequestMapping(value = { "/mycircle/add/test" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult joinCircleTest(HttpServletRequest request) {
	JsonResult result = new JsonResult();
	if (!Util.isLocalRequest(request)) {
	    result.setError(999);
	    return result;
	}
	long[] waitCircles = { 1, 33, 96,  97, 98,972 };
	// Every username from 10032 to 10089, except 10054 and 10086, joins each of the six circles in
	// waitCircles. That is 56 users times 6 circles, or 336 joinCircle calls.
	for (int i = 10032; i < 10090; ++i) {
	    if (i == 10054 || i == 10086) continue;
	    for (long c : waitCircles) {
		circleService.joinCircle(c, String.valueOf(i));
	    }
	}
	return result;
    }

    @RequestMapping(value = { "/mycircle/remove" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult quitCircle(long circle, HttpSession session) {
	JsonResult result = new JsonResult();
	User currentUser = Util.getCurrentUser(session);

	if (currentUser == null || currentUser.getUsername() == null) {
	    result.setError(900);
	    result.setMessage("登录用户信息不完整或未登录");
	    return result;
	}

	// Leaving is done by setting the hide flag for this circle and user. Only after that is the
	// quit event published with the username and circle id.
	circleService.updateIsHide(circle, currentUser.getUsername(), true);
	result.success();
	// 退出圈子
	rabbitMqService.triggerQuitRealmEvent(currentUser.getUsername(),
		circle);
	return result;
    }

    /**
     * 异常集中处理
     * 
     * @param exception
     */
    @ExceptionHandler(RuntimeException.class)
    public @ResponseBody JsonResult runtimeExceptionHandler(RuntimeException exception) {
	// Applies to every handler in this controller. The stack trace goes to standard error, and the
	// client only sees error 999.
	log.error("发生异常!");
	exception.printStackTrace();
	JsonResult result = new JsonResult();
	result.setError(999);
	return result;
    }

    /**
     * 获取在当前圈子的玩家信息
     * 
     * @param circle
     *            圈子ID
     * @param username
     *            请求玩家账号
     * @return 返回JsonResult
     */
    @RequestMapping(value = { "/circle/user/info" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult getCircleUserInfo(long circle,
	    String username) {
	JsonResult result = new JsonResult();

	User u = circleService.getCircleUserInfo(circle, username);

	List<JoinedCircle> highestjcList = u.getJcList();
	// A null or empty list is skipped. Circle ids above zero get their name from CircleCache, and
	// ids of zero or below get the fixed name 主城.
	if (null != highestjcList && highestjcList.size() > 0) {
	    for (JoinedCircle jc : highestjcList) {
		if (jc.getCircle() > 0) {
		    // 不查询数据库，而查询缓存
		    jc.setCircleName(CircleCache.getCircleName(jc.getCircle()));
		} else {
		    jc.setCircleName("主城");// 主城
		}
	    }
	}
	handGetCircleUserInfoNull(u);

	result.success();
	result.setData(u);
	return result;
    }

    /**
     * Changes the given user in place: a null nickname, introduction or icon becomes an empty
     * string, and values already set are kept.
     */
    private void handGetCircleUserInfoNull(User u) {
	if (u.getNickname() == null)
	    u.setNickname("");
	if (u.getIntroduction() == null)
	    u.setIntroduction("");
	if (u.getIcon() == null)
	    u.setIcon("");
    }

    /**
     * 获取对应圈子的服务type列表
     * 
     * @param request
     *            参数实体
     * @return 返回JsonResult
     */
    @RequestMapping(value = { "/circle/service/type/list" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult getServiceTypeList(BusinessRequest request) {
	// The list receives the whole request, but the count receives only its circle id, so
	// totalCount cannot depend on paging.
	List<CircleServiceType> cstList = circleService
		.getServiceTypeListByCircle(request);
	long totalCount = circleService.getServiceTypeListCountByCircle(request
		.getCircle());
	return CircleResponse.getServiceTypeListMapper(cstList, totalCount);
    }

    /**
     * 获取对应圈子下ServiceType的业务列表
     * 
     * @param request
     *            参数实体
     * @return 返回JsonResult
     */
    @RequestMapping(value = { "/circle/service/business/list" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult getBusinessList(BusinessRequest request) {
	request.setOrderType(1);
	// Paging comes from the request's offset and rows, while the count depends only on the service
	// type.
	List<BusinessServiceType> bstList = circleService
		.getBusinessServiceTypeList(request.getServiceType(),
			request.getOffset(), request.getRows());
	long totalCount = circleService.getBusinessServiceTypeListCount(request
		.getServiceType());
	return CircleResponse.getBusinessListMapper(bstList, totalCount);
    }

    /**
     * 获取对应圈子下ServiceType的业务详情
     * 
     * @param businessId
     *            对应业务主键id
     * @return 返回JsonResult对象
     */
    @RequestMapping(value = { "/circle/service/business" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult getBusinessInfo(long businessId) {
	Business business = circleService.getBusiness(businessId);
	return CircleResponse.getBusiness(business);
    }
}
