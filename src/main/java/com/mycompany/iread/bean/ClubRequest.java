/*
 * Parameters for the club endpoints. They carry the user, circle and club ids, a search scope, a
 * message category filter, and paging that defaults to 20 rows per page.
 */
package com.mycompany.iread.bean;

/**
 * 俱乐部接口的请求参数
 */
public class ClubRequest {

	private String username;

	/** 圈子id */
	private Long circleId;

	/** 1: 不限圈子, 其他: 只查circleId的圈子 */
	private Integer searchType;

	/**
	 * The target club id; null when the request does not send it.
	 */
	private Long clubId;

	/** 消息类别, 为空表示全部 */
	private Long searchMessageType;

	/** 行偏移量 */
	private int offset;

	/** 每页条数 */
	private int count = 20;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getCircleId() {
		return circleId;
	}

	public void setCircleId(Long circleId) {
		this.circleId = circleId;
	}

	public Integer getSearchType() {
		return searchType;
	}

	public void setSearchType(Integer searchType) {
		this.searchType = searchType;
	}

	public Long getClubId() {
		return clubId;
	}

	public void setClubId(Long clubId) {
		this.clubId = clubId;
	}

	public Long getSearchMessageType() {
		return searchMessageType;
	}

	public void setSearchMessageType(Long searchMessageType) {
		this.searchMessageType = searchMessageType;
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
