/*
 * Describes a relation from user to friend: a status code, creation time, remark and request
 * reason, the requester's nickname, icon and partner, and the friend's nickname, icon and chat
 * sub-account fields. Status is a nullable Integer, and no code here checks its range. Every field
 * is set and read through plain accessors.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 朋友关系: status 0 朋友, 1 关注, 2 申请中
 */
public class Friend {

	private String user;
	/**
	 * The pair is ordered, so user and friend are not interchangeable.
	 */
	private String friend;
	/**
	 * Nullable, so a missing status is null rather than 0, which would read as friends.
	 */
	private Integer status;
	private Date createTime;
	/** user 给 friend 的备注 */
	private String remark;
	/** 申请理由 */
	private String reason;
	/** 申请人昵称、头像、渠道 */
	private String nickName;
	private String icon;
	private Long partner;
	/** 朋友的昵称、头像、聊天子账号 */
	private String friendNickName;
	private String friendIcon;
	private String subAccountSid;
	/**
	 * Paired with subAccountSid; both are plain strings and neither is parsed here.
	 */
	private String voipAccount;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Long getPartner() {
		return partner;
	}

	public void setPartner(Long partner) {
		this.partner = partner;
	}

	public String getFriendNickName() {
		return friendNickName;
	}

	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}

	public String getFriendIcon() {
		return friendIcon;
	}

	public void setFriendIcon(String friendIcon) {
		this.friendIcon = friendIcon;
	}

	public String getSubAccountSid() {
		return subAccountSid;
	}

	public void setSubAccountSid(String subAccountSid) {
		this.subAccountSid = subAccountSid;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}
}
