/*
 * Holds one pinned entry of a club with its title, brief, image, creation time and creator. Every
 * field is a plain nullable property with no checks.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 俱乐部置顶
 */
public class ClubTop {

	private Long id;

	private String title;

	private String brief;

	private String image;

	/**
	 * java.util.Date is mutable and the getter returns the same instance, so changing it changes
	 * this object.
	 */
	private Date createTime;

	/**
	 * The creator is stored as a String, not as a user object.
	 */
	private String createBy;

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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
}
