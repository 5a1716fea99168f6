/*
 * Holds one module shown on a club's home page: id, title, image and an Integer type id, all plain
 * nullable properties.
 */
package com.mycompany.iread.entity;

/**
 * 俱乐部首页模块
 */
public class ClubModule {

	private Long id;

	private String title;

	private String image;

	/** 模块类型 */
	private Integer typeId;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * May be null; nothing here limits its range.
	 */
	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}
}
