/*
 * Spring MVC controller for app version checks and download redirects, plus a test endpoint that
 * calls BaiduyunService. The JSON endpoints wrap service results in a JsonResult. The download
 * endpoints return redirect view names chosen from the parsed User-Agent header, sending iOS
 * agents to an App Store page and all other agents to an APK file. A local RuntimeException
 * handler turns failures into error 999.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.App;
import com.mycompany.iread.service.AppService;
import com.mycompany.iread.service.BaiduyunService;

import javax.servlet.http.HttpServletRequest;

import nl.bitwalker.useragentutils.OperatingSystem;
import nl.bitwalker.useragentutils.UserAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 应用版本与下载接口.
 */
@Controller
public class AppController {
	
	private Logger log = LoggerFactory.getLogger(AppController.class);

	@Autowired
	AppService appService;
	
	@Autowired
	private BaiduyunService baiduyunService;
	
	@RequestMapping(value = { "/test"}, method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult test( @RequestParam(value = "partnerId",required = false) Long partnerId) {
		JsonResult result = new JsonResult();
		// partnerId is optional and may be null; the service's return value is ignored and success
		// is reported whenever no exception is thrown.
		baiduyunService.getBaiduyun(partnerId);
		result.success();
		return result;
	}
	
	/**
	 * 检查系统最新版本.
	 */
	@RequestMapping(value = { "/latestversion/android"}, method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult checkLatestVersion( @RequestParam(value = "partnerId",required = false) Long partnerId) {
		JsonResult result = new JsonResult();
		// Whatever getLatestApp returns, including null, becomes the data of a success response.
		App app = appService.getLatestApp(partnerId);
		result.setData(app);
		result.success();
		return result;
	}
	
	/**
	 * The authentication filter lets this path and the partner variant below through without
	 * login, since both start with /download/leyye.
	 */
	@RequestMapping(value = { "/download/leyye"}, method = { RequestMethod.GET, RequestMethod.POST })
	public String dowloadLeyyeApp(HttpServletRequest request){
		log.warn("dowload leyye app");
		// The string returned is a view name; the redirect: prefix makes Spring send an HTTP
		// redirect. Agents parsed as IOS or iOS4_IPHONE go to the App Store page, and every other
		// agent goes to the APK download.
		UserAgent userAgent = UserAgent.parseUserAgentString(request.getHeader("User-Agent"));
		if(OperatingSystem.IOS == userAgent.getOperatingSystem() ||OperatingSystem.iOS4_IPHONE == userAgent.getOperatingSystem() ){
			return "redirect:https://itunes.apple.com/cn/app/sample-reader/id100000001?l=zh&ls=1&mt=8";
		}
		return "redirect:http://203.0.113.10/apk/app.apk";
	}
	
	@RequestMapping(value = { "/download/leyye/{partnerId}"}, method = { RequestMethod.GET, RequestMethod.POST })
	public String dowloadApp(@PathVariable("partnerId") Long partnerId,HttpServletRequest request){
		log.warn("dowload partner App,partnerId ===>"+partnerId);
		UserAgent userAgent = UserAgent.parseUserAgentString(request.getHeader("User-Agent"));
		log.error("OperatingSystem is,name="+userAgent.getOperatingSystem().name()+",to="+userAgent.toString());
		if(OperatingSystem.IOS == userAgent.getOperatingSystem() ||OperatingSystem.iOS4_IPHONE == userAgent.getOperatingSystem()){
			log.warn("download ios app");
			// On iOS, partnerId 1 gets the partner App Store page, while any other value, or null,
			// gets the default reader page.
			if(partnerId != null && 1L == partnerId.longValue()){
				return "redirect:https://itunes.apple.com/cn/app/sample-partner/id100000002";
			}
			return "redirect:https://itunes.apple.com/cn/app/sample-reader/id100000001?l=zh&ls=1&mt=8";
		}
		log.warn("download android app");
		// For every non-iOS agent the redirect ends in partner-app.apk.
		String prefix = "partner-app";
		if(partnerId.longValue() == 1){
			prefix = "partner-app";
		}
		log.warn("download app url:http://203.0.113.10/apk/"+prefix+".apk");
		return "redirect:http://203.0.113.10/apk/"+prefix+".apk";
	}
	
	
	/**
	 * Same handler as in the other controllers: a RuntimeException from these endpoints is logged,
	 * its stack trace printed, and a JSON result with error 999 is returned.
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
