/*
 * Holds one message for a user. It carries the receiver, a message type id, sender data, title,
 * brief and content, a read status and a creation time. For club messages it also holds the club's
 * name and icon. Status is a nullable Integer, so an unset message has null, which is neither of
 * the two documented values.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 用户消息
 */
public class Message {

	/** 已读 */
	public static final int STATUS_READ = 1;

	private Long id;
	/** 接收者用户名 */
	private String username;
	/** 消息类别 */
	private Long messageTypeId;
	/**
	 * Sender username, with its nickname and icon in the next two fields.
	 */
	private String sender;
	private String senderNickname;
	private String senderIcon;
	/**
	 * Title, brief and content are separate strings; brief is not derived from content here.
	 */
	private String contentTitle;
	private String brief;
	private String content;
	/** 0 未读, 1 已读 */
	private Integer status;
	/**
	 * Mutable Date, returned by the getter as the same instance.
	 */
	private Date createTime;
	/** 俱乐部消息: 俱乐部名称 */
	private String circleName;
	/** 俱乐部消息: 俱乐部图标 */
	private String circleIcon;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getMessageTypeId() {
		return messageTypeId;
	}

	public void setMessageTypeId(Long messageTypeId) {
		this.messageTypeId = messageTypeId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public String getSenderIcon() {
		return senderIcon;
	}

	public void setSenderIcon(String senderIcon) {
		this.senderIcon = senderIcon;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * May return null. Comparing the result with STATUS_READ using == unboxes it and throws
	 * NullPointerException when it is null.
	 */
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

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getCircleIcon() {
		return circleIcon;
	}

	public void setCircleIcon(String circleIcon) {
		this.circleIcon = circleIcon;
	}
}
