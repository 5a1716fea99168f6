/*
 * Describes one club: display data, contact fields, its member count and whether the current user
 * has joined. All fields are nullable wrappers or strings, set and read through plain accessors
 * with no validation.
 */
package com.mycompany.iread.entity;

/**
 * 俱乐部, 属于一个圈子
 */
public class Club {

	private Long id;

	private String title;

	private String icon;

	private String introduction;

	/** 简介图片, 逗号分隔 */
	private String introImage;

	/** 背景音乐 */
	private String bmusic;

	/** 客服电话 */
	private String servicePhone;

	private String website;

	/** 首页图片 */
	private String indexImage;

	/** 成员数 */
	private Long userCount;

	/** 当前用户是否已加入 */
	private Boolean isJoined;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * No splitting happens here; the whole comma-separated string comes back exactly as stored.
	 */
	public String getIntroImage() {
		return introImage;
	}

	public void setIntroImage(String introImage) {
		this.introImage = introImage;
	}

	public String getBmusic() {
		return bmusic;
	}

	public void setBmusic(String bmusic) {
		this.bmusic = bmusic;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getIndexImage() {
		return indexImage;
	}

	public void setIndexImage(String indexImage) {
		this.indexImage = indexImage;
	}

	/**
	 * Long wrapper, so an unfilled count is null, not 0.
	 */
	public Long getUserCount() {
		return userCount;
	}

	public void setUserCount(Long userCount) {
		this.userCount = userCount;
	}

	/**
	 * Boolean wrapper, so null is possible when the join state was never set, and it differs from
	 * false. Unboxing a null result into a boolean throws NullPointerException.
	 */
	public Boolean getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(Boolean isJoined) {
		this.isJoined = isJoined;
	}
}
