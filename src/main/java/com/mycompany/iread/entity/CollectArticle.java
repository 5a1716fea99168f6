/*
 * Describes an article that a user kept or deleted on a device. It carries the article's circle,
 * display fields, comment count and score, author data, the user's contribution order and two
 * timestamps. Two int constants name the kept and deleted outcomes. The nested VO holds a username
 * plus the offset and count for paging that user's collected articles, with count defaulting to
 * 10.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 用户在设备上保留(收藏)或删除的文章
 */
public class CollectArticle {

	/** 保留 */
	public static final int TYPE_KEPT = 0;

	/** 删除 */
	public static final int TYPE_DELETED = 1;

	/**
	 * Article id as a Long; circle below is likewise an id, with circleName carried alongside it.
	 */
	private Long article;

	private Long circle;

	private String circleName;

	private String title;

	private String brief;

	private String image;

	/**
	 * commentCount and score are primitive ints, so they read 0 when never set, unlike the
	 * nullable authorRank below.
	 */
	private int commentCount;

	private int score;

	private String author;

	private String authorNickname;

	private String authorIcon;

	/**
	 * Nullable Integer, so an unknown rank stays null rather than 0.
	 */
	private Integer authorRank;

	/** 当前用户是第几个挑选该文章的人 */
	private Long contributionNo;

	/** 文章的创建时间 */
	private Date createdTime;

	/** 保留或删除的时间 */
	private Date collectTime;

	public Long getArticle() {
		return article;
	}

	public void setArticle(Long article) {
		this.article = article;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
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

	public Long getContributionNo() {
		return contributionNo;
	}

	public void setContributionNo(Long contributionNo) {
		this.contributionNo = contributionNo;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	/**
	 * 收藏文章查询条件
	 */
	public static class VO {

		private String username;

		private int offset;

		/**
		 * Starts at 10, so a VO built without setCount still asks for ten rows. setCount accepts
		 * any int, including 0 or negative values, with no check.
		 */
		private int count = 10;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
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
	}
}
