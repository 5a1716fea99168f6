/*
 * Maps Friend records into JsonResult payloads for a user's friend list and follow list. Each
 * entry is built as its own map, and the entries are wrapped under data with a caller-supplied
 * totalCount. Both mappers convert createTime to epoch milliseconds, so it must be non-null.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FriendResponse {
	private FriendResponse() {

	}

	/**
	 * Each entry also carries subAccountSid and voipAccount, which the follow list does not
	 * include.
	 */
	public static JsonResult getMyFriendListMapper(List<Friend> friendList,
			Long totalCount) {
		JsonResult result = new JsonResult();
		List<Object> friends = new ArrayList<Object>();
		Map<String, Object> map = null;
		for (Friend f : friendList) {
			map = new HashMap<String, Object>();
			map.put("friend", f.getFriend());
			map.put("createTime", f.getCreateTime().getTime());
			// A non-empty remark takes precedence over the friend's own nickname; a null or empty
			// remark falls back to it. So remark "x" shows x, and no remark shows the friend's
			// nickname.
			if (StringUtils.isNotEmpty(f.getRemark())){
				map.put("nickname", f.getRemark());	
			}else{
				map.put("nickname", f.getFriendNickName());
			}
			map.put("icon", f.getFriendIcon());
			map.put("subAccountSid", f.getSubAccountSid());
			map.put("voipAccount", f.getVoipAccount());
			friends.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", totalCount);
		data.put("friends", friends);
		result.setData(data);

		return result;
	}

	public static JsonResult getMyFollowListMapper(List<Friend> followList,
			Long totalCount) {

		JsonResult result = new JsonResult();
		List<Object> follows = new ArrayList<Object>();
		Map<String, Object> map = null;
		for (Friend f : followList) {
			map = new HashMap<String, Object>();
			// The friend id is sent under the key follow here, and the remark is never used for
			// nickname.
			map.put("follow", f.getFriend());
			map.put("createTime", f.getCreateTime().getTime());
			map.put("nickname", f.getFriendNickName());
			map.put("icon", f.getFriendIcon());
			follows.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", totalCount);
		data.put("follows", follows);
		result.setData(data);

		return result;
	}

}
