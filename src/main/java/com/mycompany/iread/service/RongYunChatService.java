/*
 * Registers a user with RongCloud and returns the chat token. getToken builds the user model from
 * the local User when one exists and creates a RongCloud client from configuration. Any call
 * failure or non-200 result becomes an IllegalStateException.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.entity.User;

import io.rong.RongCloud;
import io.rong.models.response.TokenResult;
import io.rong.models.user.UserModel;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 融云即时通讯: 地址与应用凭据取自 rongyun.api.url, rongyun.app.key, rongyun.app.secret.
 */
@Service
public class RongYunChatService {

	@Autowired
	private UserService userService;

	/**
	 * 向融云注册用户 (以昵称、头像) 并取得其 token.
	 */
	public String getToken(String username) {
		// id and name default to the username and are used as they are when queryUser returns
		// null.
		UserModel model = new UserModel().setId(username).setName(username);
		User user = userService.queryUser(username);
		if (user != null) {
			// A null or empty nickname falls back to the username.
			model.setName(StringUtils.defaultIfEmpty(user.getNickname(), username)).setPortrait(user.getIcon());
		}
		RongCloud rongCloud = RongCloud.getInstance(SystemConfig.getProperty("rongyun.app.key"),
				SystemConfig.getProperty("rongyun.app.secret"), SystemConfig.getProperty("rongyun.api.url"));
		TokenResult result;
		try {
			result = rongCloud.user.register(model);
		} catch (Exception e) {
			throw new IllegalStateException("rongyun get token failed", e);
		}
		// Any code other than 200 counts as failure, and the whole result goes into the exception
		// message.
		if (result.getCode() != 200) {
			throw new IllegalStateException("rongyun get token failed: " + result);
		}
		return result.getToken();
	}
}
