/*
 * Registers an account by phone or by email. Each path first rejects a value already used as any
 * account's username, phone or email. It then builds the user with shared defaults and saves it as
 * a users row plus a matching user_baiduyun row. The password is passed on in plain form, and
 * UserService.insertUser hashes it on save.
 */
package com.mycompany.iread.service;

import com.appleframework.exception.AppleException;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.entity.UserBaiduyun;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 手机号码与邮箱注册.
 */
@Service
public class UserRegisteService {

	@Autowired
	private UserService userService;

	public User registeByPhone(String phone, String password, String nickname, Long channelId, Long partnerId, String userId)
			throws AppleException {
		// queryUserByThree checks the username, phone and email columns, so a phone equal to an
		// existing username is rejected too.
		if (userService.queryUserByThree(phone) != null) {
			throw new AppleException("regist.phone.exists", "手机号码已注册");
		}
		User user = newUser(password, nickname, channelId, partnerId, userId);
		user.setPhone(phone);
		// Only phone registration marks the number as bound; email registration leaves
		// phoneBinding unset.
		user.setPhoneBinding(true);
		return save(user, channelId, userId);
	}

	public User registeByEmail(String email, String password, String nickname, Long channelId, Long partnerId, String userId)
			throws AppleException {
		if (userService.queryUserByThree(email) != null) {
			throw new AppleException("regist.email.exists", "邮箱已注册");
		}
		User user = newUser(password, nickname, channelId, partnerId, userId);
		user.setEmail(email);
		return save(user, channelId, userId);
	}

	private User newUser(String password, String nickname, Long channelId, Long partnerId, String userId) {
		User user = new User();
		user.setNickname(nickname);
		// The username is always a fresh numeric one from UserService, never the phone or email.
		user.setUsername(userService.createUsername());
		user.setPassword(password);
		user.setLastModified(new Date());
		user.setEnabled(true);
		user.setKeyCount(Constants.KEY_COUNT);
		user.setRank(1);
		user.setSource(User.SOURCE_APP);
		user.setPartner(partnerId);
		// Channel and user ids are stored only as a pair; if either is null, both stay unset.
		if (channelId != null && userId != null) {
			user.setChannelId(String.valueOf(channelId));
			user.setUserId(userId);
		}
		return user;
	}

	private User save(User user, Long channelId, String userId) {
		userService.insertUser(user);
		UserBaiduyun ub = new UserBaiduyun();
		ub.setUser(user.getUsername());
		ub.setPartner(user.getPartner());
		if (channelId != null && userId != null) {
			ub.setChannelId(String.valueOf(channelId));
			ub.setUserId(userId);
		}
		userService.insertUserBaiduyun(ub);
		return user;
	}
}
