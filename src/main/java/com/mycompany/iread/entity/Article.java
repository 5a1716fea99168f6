/*
 * Carries a post's content and the circle it belongs to, which defaults to the main city. It also
 * holds author details, score and comment counts, ranking figures, timestamps, and upload fields.
 * The nested Example holds the list query: circle, sort, paging, and optional user and partner
 * filters.
 */
package com.mycompany.iread.entity;

import com.mycompany.iread.Constants;

import java.util.Date;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文章
 */
public class Article {

	private Long id;

	private String title;

	private String body;

	private String brief;

	private String image;

	/**
	 * Defaults to Constants.MAIN_CITY (0), so an article built without setting circle belongs to
	 * the main city. setCircle(null) can still clear it, because the field is boxed.
	 */
	private Long circle = Constants.MAIN_CITY;

	/**
	 * A display name kept separately from circle; setCircle does not change it.
	 */
	private String circleName;

	private String author;

	/**
	 * authorNickname, authorIcon and authorRank are display details beside the author field, and
	 * setAuthor does not update any of them.
	 */
	private String authorNickname;

	private String authorIcon;

	private Integer authorRank;

	/**
	 * A boxed id, so it is null when not set.
	 */
	private Long partner;

	/** 插旗数 */
	private int score;

	/**
	 * score and commentCount are primitive ints, so they default to 0.
	 */
	private int commentCount;

	/** 与所在圈子第一名文章的分差 */
	private Integer awayFromFirst;

	/** 当前用户是第几个挑选该文章的人 */
	private Long contributionNo;

	/**
	 * pickTime, createdTime and lastModified are mutable Dates, and the getters return them by
	 * reference.
	 */
	private Date pickTime;

	private Date createdTime;

	private Date lastModified;

	/**
	 * Starts as false, so a new article is enabled unless this is set.
	 */
	private boolean disabled;

	/**
	 * The uploaded image file, kept apart from the image path string.
	 */
	private MultipartFile imageFile;

	/** /fileupload 上传的临时图片路径 */
	private List<String> tempImageList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorNickname() {
		return authorNickname;
	}

	public void setAuthorNickname(String authorNickname) {
		this.authorNickname = authorNickname;
	}

	public String getAuthorIcon() {
		return authorIcon;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public Integer getAuthorRank() {
		return authorRank;
	}

	public void setAuthorRank(Integer authorRank) {
		this.authorRank = authorRank;
	}

	public Long getPartner() {
		return partner;
	}

	public void setPartner(Long partner) {
		this.partner = partner;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getAwayFromFirst() {
		return awayFromFirst;
	}

	public void setAwayFromFirst(Integer awayFromFirst) {
		this.awayFromFirst = awayFromFirst;
	}

	public Long getContributionNo() {
		return contributionNo;
	}

	public void setContributionNo(Long contributionNo) {
		this.contributionNo = contributionNo;
	}

	public Date getPickTime() {
		return pickTime;
	}

	public void setPickTime(Date pickTime) {
		this.pickTime = pickTime;
	}

	/** 发布时间即创建时间 */
	public Date getPublishTime() {
		// Has no field or setter of its own, so setCreatedTime changes what both getters return.
		return createdTime;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public MultipartFile getImageFile() {
		return imageFile;
	}

	public void setImageFile(MultipartFile imageFile) {
		this.imageFile = imageFile;
	}

	public List<String> getTempImageList() {
		return tempImageList;
	}

	public void setTempImageList(List<String> tempImageList) {
		this.tempImageList = tempImageList;
	}

	/**
	 * 文章查询条件
	 */
	public static class Example {

		/**
		 * A primitive that defaults to 0, which equals the main city's id. A criteria object left
		 * unset therefore names the main city.
		 */
		private long circle;

		/** 0 按热度, 1 按插旗数, 其他按时间 */
		private int sort;

		/**
		 * With the default count of 10, offset 30 starts at the 31st row, which is the fourth
		 * page.
		 */
		private int offset;

		/**
		 * Page size is 10 unless a caller sets it.
		 */
		private int count = 10;

		/**
		 * username and partnerId stay null when not given, so null is how a caller leaves them
		 * out.
		 */
		private String username;

		private Long partnerId;

		public long getCircle() {
			return circle;
		}

		public void setCircle(long circle) {
			this.circle = circle;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public int getOffset() {
			return offset;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public Long getPartnerId() {
			return partnerId;
		}

		public void setPartnerId(Long partnerId) {
			this.partnerId = partnerId;
		}
	}
}
