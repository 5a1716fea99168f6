/*
 * Plain mutable holder for five values (id, user, channelId, userId and partner), with paired
 * getters and setters that store and return each value unchanged and run no checks.
 */
package com.mycompany.iread.entity;

/**
 * 用户的百度云推送绑定
 */
public class UserBaiduyun {

	private Long id;

	private String user;

	private String channelId;

	private String userId;

	/**
	 * partner is a boxed Long, so it can stay null.
	 */
	private Long partner;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getPartner() {
		return partner;
	}

	public void setPartner(Long partner) {
		this.partner = partner;
	}
}
