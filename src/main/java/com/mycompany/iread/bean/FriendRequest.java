/*
 * Parameters for the friend endpoints. They carry the acting user and the other user, a remark, a
 * reason, a status that chooses friend or follow, and paging of 10 rows by default.
 */
package com.mycompany.iread.bean;

/**
 * 朋友请求参数
 */
public class FriendRequest {

	/**
	 * username is the acting user and friend is the other party.
	 */
	private String username;
	private String friend;
	private String remark;
	private String reason;
	/** 0 朋友, 1 关注 */
	private Integer status;
	/** 分页: 跳过的行数 */
	private int offset;
	/** 分页: 每页行数 */
	private int count = 10;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
