/*
 * Serves chat lookups: a chat token for the logged-in user, the chat account for a given username,
 * and a bulk binding of chat accounts that only local requests can start. Token and account
 * results are turned into a JsonResult by the ChatResponse mappers.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.ChatResponse;
import com.mycompany.iread.entity.ChatAccount;
import com.mycompany.iread.service.ChatService;
import com.mycompany.iread.service.RongYunChatService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/chat")
public class ChatController {

	@Autowired
	private ChatService chatService;

	@Autowired
	private RongYunChatService rongYunChatService;
	
	/**
	 * 融云渠道获取对应username的token, 只能是当前登录的用户
	 * 
	 * @param username
	 *            玩家账号
	 * @return 返回对应玩家的融云token
	 */
	@RequestMapping(value = "/rongyun/get/token", method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult getToken(String username, HttpSession session) {
		// A token is only issued for the session's own username; a mismatch returns error 999
		// before the chat service is called. The session user's username is read without a null
		// check, so a logged-in session is required.
		if (!Util.getCurrentUser(session).getUsername().equals(username)) {
			JsonResult result = new JsonResult();
			result.setError(999);
			return result;
		}
		String token = rongYunChatService.getToken(username);
		return ChatResponse.getTokenMapper(token);
	}

	/**
	 * 获取账号对应得聊天account
	 * 
	 * @param username
	 *            玩家账号
	 * @return 返回对应玩家聊天account对象
	 */
	@RequestMapping(value = "/account/get", method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult getChatAccount(String username) {
		ChatAccount ca = chatService.getChatAccount(username);
		return ChatResponse.getChatAccountMapper(ca);
	}
	
	@RequestMapping(value = "/test/account/old/init", method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult testBindChatAccount(HttpServletRequest request) {
		JsonResult result = new JsonResult();
		// Requests that Util.isLocalRequest rejects get error 999. For accepted requests the
		// result is returned as it was constructed, without a success() call.
		if (!Util.isLocalRequest(request)) {
			result.setError(999);
			return result;
		}
		chatService.bindOldChatAccount();
		return result;
	}

}
