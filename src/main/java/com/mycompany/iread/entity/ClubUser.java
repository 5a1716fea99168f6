/*
 * Carries one membership row linking a user to a club. It combines user fields (nickname, icon),
 * club fields (title, image), an unread-message count and membership-card data: rank, card number,
 * expiry, phone and address. All fields are nullable wrappers or strings set through plain
 * accessors.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 俱乐部成员(会员卡)
 */
public class ClubUser {

	/** 俱乐部id */
	private Long circle;

	/** 用户名 */
	private String user;

	/**
	 * Belongs to the user side, like icon below; title and image carry the club side.
	 */
	private String nickname;

	private String icon;

	/** 用户或俱乐部的简介, 依查询而定 */
	private String introduction;

	/** 俱乐部名称 */
	private String title;

	/** 俱乐部图标 */
	private String image;

	/** 未读消息数 */
	private Long messageCount;

	/** 会员等级 */
	private Integer vipRank;

	/** 会员卡号 */
	private String card;

	/** 会员到期时间, 为空表示不过期 */
	private Date expireTime;

	private String phone;

	private String address;

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Long getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(Long messageCount) {
		this.messageCount = messageCount;
	}

	/**
	 * Integer wrapper, so it may be null.
	 */
	public Integer getVipRank() {
		return vipRank;
	}

	public void setVipRank(Integer vipRank) {
		this.vipRank = vipRank;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	/**
	 * Check for null before comparing with the current time: a null value is the no-expiry case,
	 * not an error.
	 */
	public Date getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
