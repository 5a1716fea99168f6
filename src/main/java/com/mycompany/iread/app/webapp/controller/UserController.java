/*
 * Exposes the app's account endpoints as JSON: a salt-and-challenge handshake, login, logout,
 * registration, contact upload, leaderboards, and reading or updating the profile with an icon
 * upload. Login depends on an earlier /salt call, because getSalt keeps a random "code" in the
 * session and login reads it to check the hashed password. A successful login or registration
 * stores the User under the session attribute "currentUser", which the other handlers read back
 * through Util.getCurrentUser. Each handler returns a JsonResult whose error number (1, 2, 3, 4,
 * 900 or 999) tells the client which case occurred.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.Constants;
import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.app.webapp.CookieManager;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.entity.UserBaiduyun;
import com.mycompany.iread.service.UserService;
import com.mycompany.iread.util.DateUtil;
import com.mycompany.iread.util.EncryptHash;
import com.mycompany.iread.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户控制
 */
@Controller
public class UserController {
	
	private Logger log = LoggerFactory.getLogger(UserController.class);

	
	@Autowired
	UserService userService;
	
	/**
	 * Returns the salt prefix of the stored password hash together with a fresh random challenge,
	 * so the client can hash the password before sending it to login.
	 */
	@RequestMapping(value="/salt", method = {RequestMethod.POST,RequestMethod.GET})
	public @ResponseBody
	JsonResult getSalt(String username, HttpSession session) {
		User user = userService.queryUser(username);
		if (user == null) {
			JsonResult result = new JsonResult();
			// Error 3 means the username is unknown, and login uses the same number.
			result.setError(3);
			return result;
		}
		String pwd = user.getPassword();
		// The stored password starts with its salt, so the salt is its first
		// EncryptHash.SALT_LENGTH characters.
		String salt = pwd.substring(0, EncryptHash.SALT_LENGTH);
		String code = EncryptHash.createSecureRandom();

		// A later /salt call in the same session overwrites this code, so login checks against the
		// most recent challenge.
		session.setAttribute("code", code);
		JsonResult result = new JsonResult();
		Map<String,Object> map = new HashMap<>();
		map.put("salt", salt);
		map.put("code",code);
		result.setData(map);
		return result;

	}

	/**
	 * 登录
	 * @param channelId 
	 * @param userId 
	 */
	@RequestMapping(value="/login*", method = {RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody
	JsonResult login(@RequestParam("username") String username,@RequestParam("password") String password, Long channelId, String userId,
	HttpServletRequest request,@RequestParam(value = "partnerId", required = false) Long partnerId,
			HttpSession session,HttpServletResponse  response) {
		log.info("login:"+username+", partnerId=" + partnerId);
		JsonResult result = new JsonResult();
		User user = userService.queryUserByThree(username);
		if (user == null) {
			result.setError(3);
			return result;
		}
		// This is the challenge stored by getSalt, and it is null if /salt was not called in this
		// session; doValid receives it as it is.
		String code = (String) session.getAttribute("code");
		
		// A missing password or a failed check gives error 1 and leaves the challenge in the
		// session, so the client can retry with the same code.
		if(password == null || !EncryptHash.doValid(password, user.getPassword(), code, username)){
			result.setError(1);
		}else {
			user.setPartner(partnerId);
			session.setAttribute("currentUser", user);
			// The challenge is dropped once it has been used, so a later login in this session
			// reads null unless /salt is called again.
			session.removeAttribute("code");
			
			// The push channel record is written only when both channelId and userId are sent. It
			// is inserted the first time for this partner and username, and updated after that.
			if(channelId != null && userId != null){
				UserBaiduyun ub = new UserBaiduyun();
				ub.setUser(username);
				ub.setChannelId(String.valueOf(channelId));
				ub.setUserId(userId);
				ub.setPartner(partnerId);
				UserBaiduyun ubTemp = userService.getUserBaiduyun(partnerId,username);
				if(ubTemp == null){
					userService.insertUserBaiduyun(ub);
				}else{
					userService.updateUserBaiduyun(ub);
				}
			}
			
			result.success();
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("expiresIn", session.getMaxInactiveInterval());
			data.put("nickname", user.getNickname());
			data.put("icon", user.getIcon());
			int signed = userService.getTodaySignCount(username, DateUtil.dateToString(new Date()));
			// The key count shown is the stored count minus today's sign count. For example, 5
			// stored keys with 2 signs today gives 3.
			data.put("keyCount", user.getKeyCount() - signed);
			data.put("attentionUserCount", user.getAttentionUserCount());
			result.setData(data);
			String pwd = MD5.toMD5(user.getPassword());
			// A single header sets JSESSIONID, the partner id, the username and the MD5 of the
			// stored password, with max-age 31536000 seconds (365 days). A missing partnerId is
			// written as the text null.
			response.addHeader("Set-Cookie",new StringBuilder("JSESSIONID").append("=").
			append(session.getId()).append(";").append(CookieManager.PARTNERID).append("=").append(partnerId).append(";").append(CookieManager.USERNAME).append("=").append(user.getUsername()).append(";").
			append(CookieManager.PASSWORD).append("=").append(pwd).
			append(";Path=/;max-age=").append(31536000).toString());
			
			userService.saveLoginLog(username);
			
		}
		log.debug("login success:" + username);
		return result;
	}

	/**
	 * 退出
	 */
	@RequestMapping(value="/logout*", method = {RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody
	JsonResult logout(HttpSession session) {
		// Invalidating the session drops currentUser and any pending challenge together.
		session.invalidate();
		JsonResult result = new JsonResult();
		result.success();
		return result;
	}

	/**
	 * 通过手机号码自动注册(过期)
	 */
	@RequestMapping(value="/autoregistration", method = {RequestMethod.GET,RequestMethod.POST})
	@Deprecated
	public @ResponseBody
	JsonResult autoregistration(@RequestParam(value="phone", required=true) String phone, Long channelId, String userId, HttpSession session) {
		// With no related users, this creates a user whose password is the phone number and logs
		// it in. A phone-bound user who is already the session user is logged in again, and every
		// other case gets error 4.
		JsonResult result = new JsonResult();
		// 通过手机号码获取用户
		List<User> users = userService.getRelatedUsers(phone);
		// 未注册
		if (users == null || users.isEmpty()) {
			// 保存用户
			User user = new User();
			user.setPhone(phone);
			user.setUsername(userService.createUsername());
			user.setPassword(phone);
			user.setLastModified(new Date());
			user.setEnabled(true);
			user.setKeyCount(com.mycompany.iread.app.webapp.Constants.KEY_COUNT);
			if(channelId != null && userId != null){
				user.setChannelId(String.valueOf(channelId));
				user.setUserId(userId);
			}
			user.setRank(1);
			user.setSource(User.SOURCE_APP);
			userService.insertUser(user);
			session.setAttribute("currentUser", user);
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("expiresIn", session.getMaxInactiveInterval());
			data.put("username", user.getUsername());
			data.put("icon", user.getIcon());
			data.put("passwordTip", 0);
			data.put("keyCount", com.mycompany.iread.app.webapp.Constants.KEY_COUNT);
			result.setData(data);
			result.success();
			return result;
		} else {
			// 查找手机绑定用户, 只有当前登录的用户本人可再登录
			User bindingUser = null;
			// The first user with phoneBinding true is chosen, and a null flag counts as unbound.
			for (User user : users) {
				if (user.getPhoneBinding() != null && user.getPhoneBinding()) {
					bindingUser = user;
					break;
				}
			}
			// Only the bound user who is already the current session user gets a fresh session
			// entry.
			if (bindingUser != null && bindingUser.getUsername().equals(Util.getCurrentUser(session).getUsername())) {
				session.setAttribute("currentUser", bindingUser);
				int passwordTip = 0;
				// passwordTip becomes 1 when the stored password no longer equals the MD5 of the
				// phone number.
				if (!MD5.toMD5(phone).equals(bindingUser.getPassword())) {
					passwordTip = 1; // 密碼被修改过
				}
				Map<String,Object> data = new HashMap<String,Object>();
				data.put("expiresIn", session.getMaxInactiveInterval());
				data.put("username", bindingUser.getUsername());
				data.put("icon", bindingUser.getIcon());
				data.put("passwordTip", passwordTip);
				int signed = userService.getTodaySignCount(bindingUser.getUsername(), DateUtil.dateToString(new Date()));
				data.put("keyCount", bindingUser.getKeyCount() - signed);
				result.setData(data);
				result.success();
				return result;
			}
			result.setError(4);
			result.setMessage("用户已注册");
			return result;
		}
	}
	
	/**
	 * 注册
	 * @param password 注册时密码未加密
	 */
	@RequestMapping(value="/registration", method = {RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody
	JsonResult registration(String nickname, @RequestParam(value="password") String password, @RequestParam(value="phone", required=false) String phone, Long channelId, String userId,
	@RequestParam(value = "partnerId", required = false) Long partnerId, HttpSession session) {
		JsonResult result = new JsonResult();
		// Only nickname and password are required. Phone, channel and partner may be absent.
		if (StringUtils.isEmpty(nickname) || StringUtils.isEmpty(password)) {
			result.setError(2);
			result.setMessage("昵称或密码未填写");
			return result;
		}
		// 保存用户
		User user = new User();
		user.setNickname(nickname);
		user.setPhone(phone);
		// The username is generated by the service, not taken from the client.
		String username = userService.createUsername();
		user.setUsername(username);
		user.setPassword(password);
		user.setLastModified(new Date());
		user.setEnabled(true);
		user.setKeyCount(com.mycompany.iread.app.webapp.Constants.KEY_COUNT);
		user.setRank(1);
		user.setSource(User.SOURCE_APP);
		if(channelId != null && userId != null){
			user.setChannelId(String.valueOf(channelId));
			user.setUserId(userId);
		}
		
		user.setPartner(partnerId);
		userService.insertUser(user);
		
		// Unlike login, a push channel row is always inserted here. When channelId or userId is
		// missing, it holds only the username and the partner.
		UserBaiduyun ub = new UserBaiduyun();
		ub.setUser(username);
		ub.setPartner(partnerId);
		if(channelId != null && userId != null){
			ub.setChannelId(String.valueOf(channelId));
			ub.setUserId(userId);
		}
		userService.insertUserBaiduyun(ub);
		
		user.setPartner(partnerId);
		session.setAttribute("currentUser", user);
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("expiresIn", session.getMaxInactiveInterval());
		data.put("username", user.getUsername());
		data.put("icon", user.getIcon());
		data.put("keyCount", com.mycompany.iread.app.webapp.Constants.KEY_COUNT);
		result.setData(data);
		result.success();
		return result;
	}

	/**
	 * 接收手机联系人
	 * @param username
	 * @param contacts 联系人列表json
	 */
	@RequestMapping(value="/contacts/receiver", method = {RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody
	JsonResult receiveContacts(@RequestParam(value="username", required=true) String username, @RequestParam(value="contacts", required=true) String contacts, HttpSession session) {
		JsonResult result = new JsonResult();
		// The posted username must match the session user, otherwise the call returns error 999
		// and saves nothing. contacts is passed on as the raw JSON string.
		if (!username.equals(Util.getCurrentUser(session).getUsername())) {
			result.setError(999);
			return result;
		}
		userService.saveMobileContacts(username, contacts);
		result.success();
		return result;
	}
	
	/**
	 * 查询排行榜
	 * @param circle id
	 * @param sort 排行类别：0周荣誉，1主城荣誉 
	 * @param offset 最后id
	 * @param count 数量
	 */
	@RequestMapping(value="/leaders*", method = {RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody
	JsonResult queryLeaders(@RequestParam("circle") long circle,
			@RequestParam(value="sort", required=false, defaultValue="0") int sort, 
			@RequestParam("offset") long offset,
			@RequestParam("count") int count,
			HttpSession session) {
		JsonResult result = new JsonResult();
		User currentUser = Util.getCurrentUser(session);
		// The current username goes into the leader query and the contribution lookup. totalCount
		// counts the circle's users and does not depend on offset or count.
		List<User> users = userService.queryLeaders(circle, sort, offset, count, currentUser.getUsername());
		long totalCount = userService.queryUserCount(circle);
		Long contributionNo = userService.getUserContributionNo(circle, currentUser.getUsername());
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("totalCount", totalCount);
		map.put("contributionNo", contributionNo);
		map.put("users", users);
		result.setData(map);
		result.success();
		return result;
	}
	
	/**
	 * 查询用户信息
	 * @param type 查询内容类别：0基本信息，1声望
	 */
	@RequestMapping(value="/user/info*", method = {RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody
	JsonResult queryUserInfo(int type, HttpSession session) {
		JsonResult result = new JsonResult();
		User currentUser = Util.getCurrentUser(session);
		if (currentUser != null) {
			// The base, detail and any unknown type all return the session user. Only the prestige
			// type builds a list.
			if(type == com.mycompany.iread.app.webapp.Constants.USER_INFO_BASE){
				result.success();
				result.setData(currentUser);
			}else if(type == com.mycompany.iread.app.webapp.Constants.USER_INFO_PRESTIGE){
				// 主城
				List<Circle> prestige = userService.queryUserPrestige(currentUser.getUsername());
				// A null list is replaced with an empty one so the main city can still be put at
				// the front.
				if (prestige == null) {
					prestige = new ArrayList<Circle>();
				}
				Circle mainCity = new Circle();
				mainCity.setId(Constants.MAIN_CITY);
				mainCity.setTitle("主城");
				long userCount = userService.queryUserCount();
				// The main city's rank comes from the total user count, through
				// calculateRealmRank.
				int rank = UserController.calculateRealmRank(userCount);
				mainCity.setRank(rank);
				mainCity.setUserRank(currentUser.getRank());
				// The main city always sits at index 0. The list is also attached to the session's
				// User through setPrestige.
				prestige.add(0,mainCity);
				currentUser.setPrestige(prestige);
				result.success();
				result.setData(prestige);
			}else if(type == com.mycompany.iread.app.webapp.Constants.USER_INFO_DETAIL){
				result.success();
				result.setData(currentUser);
			}else{
				result.success();
				result.setData(currentUser);
			}
		} else {
			// Error 900 means there is no user in the session.
			result.setError(900);
			result.setMessage("登录用户信息不完整或未登录");
		}
		return result;
	}
	@RequestMapping(value="/user/info/update", method = {RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody
	JsonResult updateUserInfo(User user, HttpSession session) throws Exception {
		log.info("--------------------------");
		log.info("new user.nickname=" + user.getNickname());		
		JsonResult result = new JsonResult();
		User currentUser = Util.getCurrentUser(session);
		if (currentUser != null) {
			// A fresh User carries only id, username, nickname, introduction, an optional password
			// and the icon, so other request fields are not written. Nickname and introduction are
			// copied even when they are null.
			User updatedUser = new User();
			// 修改昵称和头像
			updatedUser.setId(currentUser.getId());
			updatedUser.setUsername(currentUser.getUsername());
			updatedUser.setNickname(user.getNickname());
			updatedUser.setIntroduction(user.getIntroduction());
			if(user.getPassword()!=null)
				updatedUser.setPassword(user.getPassword());
			if(null != user.getIconFile() && user.getIconFile().getSize()>0){
				String suffix = user.getIconFile().getOriginalFilename();
				int lastDotIndex = suffix.lastIndexOf(".");
				// The extension is kept only when a dot exists, is not the last character and
				// matches IMAGE_SUFFIX. For example, "photo" and "photo." both give "".
				if(lastDotIndex>-1 && lastDotIndex < suffix.length() -1 && suffix.substring(lastDotIndex).matches(com.mycompany.iread.app.webapp.Constants.IMAGE_SUFFIX)){
					suffix = suffix.substring(lastDotIndex);
				}else{
					suffix = "";
				}
				String pathPrefix = SystemConfig.getProperty("upload.file.path", "/res");//前缀
				Date current = new Date();
				//目录
				String imageDir = SystemConfig.getProperty("upload.image.directory");
				String userImageDir = SystemConfig.getProperty("upload.image.user.directory");
				// The directory is a separator, the image directory, the user image directory,
				// then the current year and month in yyyyMM form. mkdirs creates it when it is
				// missing.
				String filePath = File.separator + imageDir + File.separator + userImageDir+ File.separator + DateUtil.getDateTime("yyyyMM", current);
				File dirPath = new File(pathPrefix + filePath);
				if(!dirPath.exists()){
					dirPath.mkdirs();
				}
				// The name is the username, "_", the epoch millis, then a random 0 to 9999
				// appended with no separator, then the suffix. For example, user u1 at 1000 ms
				// with random 42 gives u1_100042.png.
				filePath = filePath + File.separator + currentUser.getUsername() + "_" + current.getTime()+(int)(Math.random()*10000) + suffix;
				
				String uploadFile = pathPrefix + filePath;
				// Slashes in the prefix and in the configured directories become the platform
				// separator before the file is opened.
				uploadFile = uploadFile.replace("/", File.separator);
				log.debug("save uploaded file to "+uploadFile);
				//输出到文件流, 结束时关闭
				try (InputStream stream = user.getIconFile().getInputStream(); OutputStream bos = new FileOutputStream(uploadFile)) {
					int bytesRead = 0;  
					byte[] buffer = new byte[8192];  
					while((bytesRead = stream.read(buffer,0,8192))!=-1) {  
						bos.write(buffer,0,bytesRead);  
						bos.flush();
					}  
				}
				//文件路径存到数据库用正斜杠
				filePath = filePath.replace(File.separator, "/");
				updatedUser.setIcon(filePath);
			}
			userService.updateUser(updatedUser);
			// The user is reloaded after the update so the session holds the stored values rather
			// than the partial updatedUser.
			currentUser = userService.queryUser(currentUser.getId());
			session.setAttribute("currentUser", currentUser);
			result.success();
		} else {
			result.setError(900);
			result.setMessage("登录用户信息不完整或未登录");
		}
		return result;
	}
	/**
	 * 计算界劫层数（主城层数）
	 * @param userCount
	 */
	public static int calculateRealmRank(long userCount){
		if(userCount > 1){
			// This is the ceiling of log base 3 of the count. For example, 4 users gives 1.26,
			// which rounds up to 2, and 10 users gives 2.10, which rounds up to 3. A count of 1 or
			// less returns 1.
			return (int)Math.ceil(Math.log10(userCount) / Math.log10(3) );
		}
		return 1;
	}
	/**
	 * A RuntimeException thrown by a handler in this controller becomes error 999 with no message.
	 * Checked exceptions, such as the IO ones from updateUserInfo, are not matched here.
	 */
	@ExceptionHandler(RuntimeException.class)
	public @ResponseBody JsonResult runtimeExceptionHandler(RuntimeException e){
		log.error("发生异常!");
		e.printStackTrace();
		JsonResult result = new JsonResult();
		result.setError(999);
		return result;
	}
	
	
}
