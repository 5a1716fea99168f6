/*
 * Turns club-related entities into JsonResult responses. Each static mapper copies chosen getters
 * into fresh HashMaps under fixed JSON key names, wraps them (plus any totals) in a data map and
 * sets that map on a new JsonResult. The mappers share no state and may be called in any order.
 * Null handling differs per mapper: some keys get defaults, some are left out and some pass nulls
 * through.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.BussinessErrorCode;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.CirclePayType;
import com.mycompany.iread.entity.Club;
import com.mycompany.iread.entity.ClubModule;
import com.mycompany.iread.entity.ClubTop;
import com.mycompany.iread.entity.ClubUser;
import com.mycompany.iread.entity.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubResponse {
	private ClubResponse() {

	}

	/**
	 * Builds data.clubs with one map per club, in list order. An empty list yields an empty clubs
	 * array, while a null list throws NullPointerException in the for-each loop.
	 */
	public static JsonResult listMapper(List<Club> clubList) {
		JsonResult result = new JsonResult();
		List<Object> clubs = new ArrayList<Object>();

		for (Club club : clubList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", club.getId());
			map.put("title", club.getTitle());
			map.put("image", club.getIcon());
			// A null userCount becomes 0L, so this field is always a number; a club with no count
			// reports 0, and non-null counts are widened to long.
			map.put("userCount", club.getUserCount() == null ? 0L : club
					.getUserCount().longValue());
			map.put("introduction", club.getIntroduction());
			// A null isJoined is reported as false rather than left out.
			map.put("isJoined", club.getIsJoined() == null ? false : club
					.getIsJoined());
			clubs.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("clubs", clubs);
		result.setData(data);

		return result;
	}

	/**
	 * Returns data.club with the club's brief fields. For a null club it returns a JsonResult with
	 * no data set at all.
	 */
	public static JsonResult getBriefMapper(Club c) {
		JsonResult result = new JsonResult();
		if (c == null) {
			return result;
		}

		Map<String, Object> club = new HashMap<String, Object>();
		club.put("id", c.getId());
		club.put("title", c.getTitle());
		club.put("image", c.getIcon());
		club.put("introduction", c.getIntroduction());
		String introImage = c.getIntroImage();
		// introImage is a comma-separated string sent as an array, e.g. "a.png,b.png" becomes
		// ["a.png","b.png"]. A null or empty value leaves the key out.
		if (introImage != null && introImage.length() > 0) {
			club.put("introImage", introImage.split(","));
		}
		club.put("bmusic", c.getBmusic());

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("club", club);
		result.setData(data);

		return result;
	}

	/**
	 * Lists each pay type as payTypeId plus description under data.payTypes.
	 */
	public static JsonResult getPayTypeMapper(List<CirclePayType> clubPayTypeList) {
		JsonResult result = new JsonResult();
		List<Object> payTypes = new ArrayList<Object>();
		Map<String, Object> map = null;
		for (CirclePayType cpt : clubPayTypeList) {
			map = new HashMap<String, Object>();
			map.put("payTypeId", cpt.getPayTypeId());
			map.put("description", cpt.getDescription());
			payTypes.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("payTypes", payTypes);
		result.setData(data);

		return result;
	}

	/**
	 * Sets only the error code and message from bec and leaves data unset, so the outcome reported
	 * depends entirely on the code the caller passes.
	 */
	public static JsonResult joinClubMapper(BussinessErrorCode bec) {
		JsonResult result = new JsonResult();
		result.setError(bec.getErrorCode());
		result.setMessage(bec.getErrorMessage());

		return result;
	}

	/**
	 * Maps a user's club memberships, taking id from the ClubUser's circle. count is passed
	 * through as totalCount rather than computed from clubList, so it may differ from the number
	 * of entries in clubs.
	 */
	public static JsonResult myClubsMapper(List<ClubUser> clubList,
			long count) {

		JsonResult result = new JsonResult();
		List<Object> clubs = new ArrayList<Object>();

		for (ClubUser club : clubList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", club.getCircle());
			map.put("title", club.getTitle());
			map.put("image", club.getImage());
			map.put("messageCount", club.getMessageCount());
			map.put("introduction", club.getIntroduction());
			clubs.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", count);
		data.put("clubs", clubs);
		result.setData(data);

		return result;

	}
	
	/**
	 * Same shape as myClubsMapper but fed from Club entities. Unlike listMapper, userCount is
	 * passed through unchanged, so a null count appears as null.
	 */
	public static JsonResult myUnClubsMapper(List<Club> clubList,
			long count) {

		JsonResult result = new JsonResult();
		List<Object> clubs = new ArrayList<Object>();

		for (Club club : clubList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", club.getId());
			map.put("title", club.getTitle());
			map.put("image", club.getIcon());
			map.put("userCount", club.getUserCount());
			map.put("introduction", club.getIntroduction());
			clubs.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", count);
		data.put("clubs", clubs);
		result.setData(data);

		return result;

	}

	/**
	 * Combines the module list with servicePhone, website and indexImage read from club, which
	 * must not be null. messageCount is passed through as given, null included.
	 */
	public static JsonResult indexMapper(List<ClubModule> clubModuleList,
			Club club, Long messageCount) {
		JsonResult result = new JsonResult();
		List<Object> modules = new ArrayList<Object>();
		for (ClubModule cm : clubModuleList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cm.getId());
			map.put("title", cm.getTitle());
			map.put("image", cm.getImage());
			map.put("typeId", cm.getTypeId());
			modules.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("modules", modules);
		data.put("servicePhone", club.getServicePhone());
		data.put("website", club.getWebsite());
		data.put("messageCount", messageCount);
		data.put("indexImage", club.getIndexImage());
		result.setData(data);

		return result;
	}

	/**
	 * Lists members under data.users, keyed by username taken from getUser, with totalCount passed
	 * through.
	 */
	public static JsonResult usersMapper(List<ClubUser> clubUserList,
			Long totalCount) {
		JsonResult result = new JsonResult();
		List<Object> users = new ArrayList<Object>();
		Map<String, Object> map = null;
		for (ClubUser cu : clubUserList) {
			map = new HashMap<String, Object>();
			map.put("username", cu.getUser());
			map.put("nickname", cu.getNickname());
			map.put("icon", cu.getIcon());
			map.put("introduction", cu.getIntroduction());
			map.put("vipRank", cu.getVipRank());
			users.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", totalCount);
		data.put("users", users);
		result.setData(data);

		return result;
	}

	public static JsonResult topsMapper(List<ClubTop> clubTopList) {

		JsonResult result = new JsonResult();
		List<Object> tops = new ArrayList<Object>();
		Map<String, Object> map = null;
		for (ClubTop ct : clubTopList) {
			map = new HashMap<String, Object>();
			map.put("id", ct.getId());
			map.put("title", ct.getTitle());
			map.put("brief", ct.getBrief());
			map.put("image", ct.getImage());
			tops.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("tops", tops);
		result.setData(data);

		return result;
	}

	/**
	 * Detail view of one entry. body is filled from getBrief, and createTime is sent as epoch
	 * milliseconds, so createTime must be non-null or getTime throws NullPointerException.
	 */
	public static JsonResult topDetailMapper(ClubTop clubTop) {
		JsonResult result = new JsonResult();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", clubTop.getId());
		data.put("title", clubTop.getTitle());
		data.put("body", clubTop.getBrief());
		data.put("image", clubTop.getImage());
		data.put("createTime", clubTop.getCreateTime().getTime());
		data.put("createBy", clubTop.getCreateBy());
		result.setData(data);

		return result;
	}

	/**
	 * Puts the user's detail fields directly in data rather than nesting them.
	 */
	public static JsonResult userDetailMapper(ClubUser clubUser) {
		JsonResult result = new JsonResult();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("username", clubUser.getUser());
		data.put("nickname", clubUser.getNickname());
		data.put("card", clubUser.getCard());
		data.put("vipRank", clubUser.getVipRank());
		// expireTime is converted to epoch milliseconds only when present; a null expiry leaves
		// the key out instead of sending null.
		if (clubUser.getExpireTime() != null){
			data.put("expireTime", clubUser.getExpireTime().getTime());	
		}
		data.put("phone", clubUser.getPhone());
		data.put("address", clubUser.getAddress());
		data.put("icon", clubUser.getIcon());
		result.setData(data);
		return result;
	}

	/**
	 * Lists messages under data.messages. createTime goes in as the Date object itself, not
	 * converted to milliseconds as in topDetailMapper, and the circle name and icon are sent as
	 * clubName and clubIcon.
	 */
	public static JsonResult userMessageMapper(List<Message> messageList,
			Long totalCount) {
		JsonResult result = new JsonResult();
		List<Object> messages = new ArrayList<Object>();
		Map<String, Object> map = null;
		for (Message cu : messageList) {
			map = new HashMap<String, Object>();
			map.put("id", cu.getId());
			map.put("createTime", cu.getCreateTime());
			map.put("contentTitle", cu.getContentTitle());
			map.put("brief", cu.getBrief());
			map.put("sender", cu.getSender());
			map.put("senderNickname", cu.getSenderNickname());
			map.put("senderIcon", cu.getSenderIcon());
			map.put("status", cu.getStatus());
			map.put("clubName", cu.getCircleName());
			map.put("clubIcon", cu.getCircleIcon());
			messages.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", totalCount);
		data.put("messages", messages);
		result.setData(data);

		return result;
	}

	/**
	 * Carries the same fields as one userMessageMapper entry plus content, nested under
	 * data.message rather than placed in data directly.
	 */
	public static JsonResult userMessageDetailMapper(Message clubUserMessage) {
		JsonResult result = new JsonResult();
		Map<String, Object> data = new HashMap<String, Object>();
		Map<String, Object> message = new HashMap<String, Object>();

		message.put("id", clubUserMessage.getId());
		message.put("createTime", clubUserMessage.getCreateTime());
		message.put("contentTitle", clubUserMessage.getContentTitle());
		message.put("brief", clubUserMessage.getBrief());
		message.put("sender", clubUserMessage.getSender());
		message.put("senderNickname", clubUserMessage.getSenderNickname());
		message.put("senderIcon", clubUserMessage.getSenderIcon());
		message.put("status", clubUserMessage.getStatus());
		message.put("content", clubUserMessage.getContent());
		message.put("clubName", clubUserMessage.getCircleName());
		message.put("clubIcon", clubUserMessage.getCircleIcon());

		data.put("message", message);
		result.setData(data);

		return result;
	}
}
