/*
 * Parameters for a user's wall feed: a username plus paging. There are 10 rows per page by
 * default, so offset 10 fetches the second page.
 */
package com.mycompany.iread.bean;

/**
 * 墙(动态)请求参数
 */
public class MyWallRequest {

	private String username;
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
