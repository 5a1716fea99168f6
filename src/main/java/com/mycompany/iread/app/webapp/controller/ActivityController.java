/*
 * Spring MVC controller that serves activity data as JSON. One endpoint returns a list of
 * activities with a total count, and another returns one activity's detail together with its
 * yesterday award results. A local RuntimeException handler turns any failure in these handlers
 * into an error response.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.response.ActivityResponse;
import com.mycompany.iread.entity.Activity;
import com.mycompany.iread.entity.ActivityResult;
import com.mycompany.iread.service.ActivityService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 活动相关接口.
 */

@Controller
public class ActivityController {

	private Logger log = LoggerFactory.getLogger(ActivityController.class);

	@Autowired
	ActivityService activityService;

	/**
	 * 返回分页的活动及总数
	 */
	@RequestMapping(value = { "/activities*" }, method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody
	JsonResult queryActivities(Activity.Example example) {
		// Spring binds the request parameters onto the Activity.Example command object before this
		// method runs.
		JsonResult result = new JsonResult();

		List<Activity> activities = activityService.queryActivitiesByExample(example);
		// A null list is logged as 0.
		log.info("activities count:"
				+ (activities == null ? 0 : activities.size()));

		// The total comes from a separate count query with the same example, so it does not depend
		// on how many rows the list query returned.
		long totalCount = activityService.queryActivityCountByExample(example);

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("totalCount", totalCount);
		map.put("activities", activities);

		result.setData(map);
		result.success();
		return result;
	}

	/**
	 * 活动详情
	 */
	@RequestMapping(value = { "/activity/detail*" }, method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody
	JsonResult queryActivityDetail(Long activityId) {

		// activityId is a plain optional parameter and may be null here; both the activity and the
		// award list go to ActivityResponse, which builds the JsonResult.
		Activity activity = activityService.queryActivity(activityId);
		
		List<ActivityResult> yesterdayInfoList = activityService.getYesterdayAward(activityId);
		
		return ActivityResponse.queryActivityDetailMapper(activity,yesterdayInfoList);
	}

	public void initiateActivity() {
	}

	public void sponsorActivity() {
	}

	/**
	 * Covers any RuntimeException thrown by this controller's handlers. The message is logged
	 * without the exception, the stack trace goes to standard error, and the client receives error
	 * code 999.
	 */
	@ExceptionHandler(RuntimeException.class)
	public @ResponseBody JsonResult runtimeExceptionHandler(RuntimeException exception) {
		log.error("发生异常!");
		exception.printStackTrace();
		JsonResult result = new JsonResult();
		result.setError(999);
		return result;
	}
}
