/*
 * Serves the message feed as JSON for the session user: a summary list, a detail list for one
 * message type, and marking one type as read. Each handler takes the username from the session's
 * current user and passes it to WOWService along with the paging or type values. wow and wowDetail
 * catch any exception and return error 999, while readed lets exceptions propagate.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.entity.Message;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.WOWService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * WOW（warm of word 文字的温暖）美文欣赏
 */
@Controller
public class WOWController {
	
	private Logger log = LoggerFactory.getLogger(WOWController.class);
	
	@Autowired
	private WOWService wowService;
	
	/**
	 * 阅读消息
	 * @param messageTypeId 
	 */
	@RequestMapping(value="/wow/readed",method = {RequestMethod.GET,RequestMethod.POST})
	@ResponseBody
	public JsonResult readed(long messageTypeId, HttpSession session){
		JsonResult result = new JsonResult();
		User currentUser = Util.getCurrentUser(session);
		// Marks this user's messages of the given type as read.
		wowService.updateMessageByMessageTypeId(currentUser.getUsername(), messageTypeId);
		result.success();
		return result;
	}
	
	/**
	 * 查询 消息简列表
	 * @param offset 偏移量
	 * @param count 数量 
	 */
	@RequestMapping(value="/wow",method = {RequestMethod.GET,RequestMethod.POST})
	@ResponseBody
	public JsonResult wow(int offset,int count,HttpSession session) {
		JsonResult result = new JsonResult();
		try {
			User currentUser = Util.getCurrentUser(session);
			List<Message> messageList = wowService.getWOWList(currentUser.getUsername(), offset, count);
			// The list is fetched before every message is marked read, so the statuses in it are
			// the ones from before this update.
			wowService.updateMessageStatus(currentUser.getUsername(), Message.STATUS_READ);
			Integer isLight = 0;
			// isLight is 1 only when the list is non-empty and its first entry has status 0.
			// Otherwise it stays 0.
			if(messageList != null && messageList.size()>0 && messageList.get(0).getStatus() == 0){
				isLight = 1;// 0表示该用户最近的消息没读完，1反之
			}
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("isLight", isLight);
			map.put("messages", messageList);
			result.setData(map);
			result.success();
		} catch (Exception e) {
			log.error("WOWController wow error",e);
			result.setError(999);
		}
		return result;
	}
	
	/**
	 * 查询 消息详细列表
	 * @param offset 偏移量
	 * @param count 数量
	 * @param messageTypeId 消息类别 
	 */
	@RequestMapping(value="/wow/detail",method = {RequestMethod.GET,RequestMethod.POST})
	@ResponseBody
	public JsonResult wowDetail(int offset, int count, Long messageTypeId,
								HttpSession session) {
		JsonResult result = new JsonResult();
		try {
			User currentUser = Util.getCurrentUser(session);
			// messageTypeId is boxed, so a request without it passes null to the service.
			List<Message> messageList = wowService.getWOWDetailList(currentUser.getUsername(),
					messageTypeId, offset, count);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("messages", messageList);
			result.setData(map);
			result.success();
		} catch (Exception e) {
			log.error("WOWController wow error", e);
			result.setError(999);
		}
		return result;
	}
}
