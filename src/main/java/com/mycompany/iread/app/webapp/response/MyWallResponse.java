/*
 * Shapes wall activity records into JsonResult payloads. getMyWallMapper buckets entries by the
 * string DateUtil.dateToString gives for each operateTime, using getMyWallByTime to collect each
 * bucket, and emits one group per key holding full entries with article info, favoriters and
 * commenters. getFriendWallMapper instead emits a flat list with the poster's display name and
 * commenters only. Both mappers expect non-null operate, sign and comment times, since each is
 * converted to epoch milliseconds.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.Comment;
import com.mycompany.iread.entity.FavoriteArticle;
import com.mycompany.iread.entity.MyWall;
import com.mycompany.iread.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MyWallResponse {
	private MyWallResponse() {

	}

	public static JsonResult getMyWallMapper(List<MyWall> myWallList,
			long totalCount) {
		JsonResult result = new JsonResult();
		List<Object> walls = new ArrayList<Object>();
		Map<String, Object> map = null;
		Map<String, Object> wmap = null;
		Map<String, Object> detail = null;
		Map<String, Object> fmap = null;
		Map<String, Object> cmap = null;
		List<Object> favoriterList = null;
		List<Object> cotent = null;
		List<Object> commenterList = null;

		// 结果集生成,先分组
		List<String> handed = new ArrayList<String>();
		for (MyWall m : myWallList) {
			String strOperateTime = DateUtil.dateToString(m.getOperateTime());
			if (handed.contains(strOperateTime)) {
				continue;
			}
			wmap = new HashMap<String, Object>();
			handed.add(strOperateTime);
			// Collects only the first run of adjacent entries with this key, so entries with equal
			// keys must be adjacent in myWallList. For example, keys [d1,d1,d2,d1] give a d1 group
			// with two entries and a d2 group with one, while the last d1 entry appears nowhere.
			List<MyWall> sameDayWall = getMyWallByTime(myWallList,
					strOperateTime);
			cotent = new ArrayList<Object>();
			for (MyWall mw : sameDayWall) {
				map = new HashMap<String, Object>();
				map.put("id", mw.getId());
				map.put("user", mw.getUser());
				map.put("type", mw.getType());
				map.put("operateTime", mw.getOperateTime().getTime());
				map.put("article", mw.getArticle());
				map.put("articleImage", mw.getImage());
				map.put("articleTitle", mw.getTitle());
				map.put("articleBrief", mw.getBrief());
				map.put("favoriteScore", mw.getFavoriteScore());
				
				Article articleInfo = mw.getArticleInfo();
				if (articleInfo != null) {
					// A null circle is sent as 0L, and an empty or null circle name is replaced by
					// a fixed fallback label.
					map.put("circle",
							articleInfo.getCircle() == null ? 0L
									: articleInfo.getCircle().longValue());
					if (StringUtils.isEmpty(articleInfo.getCircleName())) {
						map.put("circleName", "主城");
					} else {
						map.put("circleName", articleInfo.getCircleName());
					}
					map.put("contributionNo", articleInfo.getContributionNo());
					map.put("articleScore", articleInfo.getScore());
					map.put("authorRank", articleInfo.getAuthorRank());
					map.put("author", articleInfo.getAuthor());
					map.put("authorNickname", articleInfo.getAuthorNickname());
					map.put("authorIcon", articleInfo.getAuthorIcon());
				}
				// detail is always present but may be empty; favoriterList and commenterList are
				// added only when their source lists are non-empty.
				detail = new HashMap<String, Object>();
				if (mw.getFavoriterList() != null
						&& mw.getFavoriterList().size() > 0) {
					favoriterList = new ArrayList<Object>();
					for (FavoriteArticle fa : mw.getFavoriterList()) {
						fmap = new HashMap<String, Object>();
						fmap.put("username", fa.getUser());
						fmap.put("nickname", fa.getNickname());
						fmap.put("icon", fa.getIcon());
						fmap.put("signTime", fa.getSignTime().getTime());
						fmap.put("score", fa.getScore());
						favoriterList.add(fmap);
					}
					detail.put("favoriterList", favoriterList);
				}
				if (mw.getCommenterList() != null
						&& mw.getCommenterList().size() > 0) {
					commenterList = new ArrayList<Object>();
					for (Comment c : mw.getCommenterList()) {
						cmap = new HashMap<String, Object>();
						cmap.put("username", c.getUser());
						cmap.put("nickname", c.getNickname());
						cmap.put("icon", c.getIcon());
						cmap.put("content", c.getContent());
						cmap.put("commentTime", c.getCommentTime().getTime());
						commenterList.add(cmap);
					}
					detail.put("commenterList", commenterList);
				}
				map.put("detail", detail);
				cotent.add(map);
			}
			// The group time is the key parsed back by DateUtil.stringToDate, not any entry's own
			// operateTime.
			wmap.put("time", DateUtil.stringToDate(strOperateTime).getTime());
			wmap.put("cotent", cotent);
			walls.add(wmap);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", totalCount);
		data.put("walls", walls);
		result.setData(data);

		return result;
	}

	/**
	 * Returns the entries whose key equals strOperateTime. It scans from the start and stops at
	 * the first mismatch after a match, so it reads one contiguous run only.
	 */
	private static List<MyWall> getMyWallByTime(List<MyWall> myWallList,
			String strOperateTime) {
		List<MyWall> sameDayWall = new ArrayList<MyWall>();
		boolean flag = false;

		for (MyWall wall : myWallList) {
			// 避免不必要的循环遍历
			if (flag) {
				if (!strOperateTime.equals(DateUtil.dateToString(wall
						.getOperateTime()))) {
					break;
				}
			}

			if (strOperateTime.equals(DateUtil.dateToString(wall
					.getOperateTime()))) {
				sameDayWall.add(wall);
				flag = true;
			}
		}

		return sameDayWall;
	}

	/**
	 * Builds one flat entry per record, without grouping. A non-empty friend remark replaces the
	 * nickname, as in the friend list, and detail holds commenters only when there are any.
	 */
	public static JsonResult getFriendWallMapper(List<MyWall> friendWallList,
			long totalCount) {
		JsonResult result = new JsonResult();
		List<Object> walls = new ArrayList<Object>();
		Map<String, Object> map = null;
		Map<String, Object> detail = null;
		Map<String, Object> cmap = null;
		List<Object> commenterList = null;

		for (MyWall mw : friendWallList) {
			map = new HashMap<String, Object>();
			map.put("id", mw.getId());
			map.put("user", mw.getUser());
			if (StringUtils.isNotEmpty(mw.getFriendRemark())){
				map.put("nickname", mw.getFriendRemark());	
			}else{
				map.put("nickname", mw.getNickname());
			}
			map.put("icon", mw.getIcon());
			map.put("type", mw.getType());
			map.put("operateTime", mw.getOperateTime().getTime());
			map.put("article", mw.getArticle());
			map.put("articleImage", mw.getImage());
			map.put("articleTitle", mw.getTitle());
			map.put("articleBrief", mw.getBrief());

			detail = new HashMap<String, Object>();
			if (mw.getCommenterList() != null
					&& mw.getCommenterList().size() > 0) {
				commenterList = new ArrayList<Object>();
				for (Comment c : mw.getCommenterList()) {
					cmap = new HashMap<String, Object>();
					cmap.put("username", c.getUser());
					cmap.put("nickname", c.getNickname());
					cmap.put("icon", c.getIcon());
					cmap.put("content", c.getContent());
					cmap.put("commentTime", c.getCommentTime().getTime());
					commenterList.add(cmap);
				}
				detail.put("commenterList", commenterList);
			}
			map.put("detail", detail);
			walls.add(map);
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalCount", totalCount);
		data.put("walls", walls);
		result.setData(data);

		return result;
	}
}
