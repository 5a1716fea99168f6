/*
 * Holds one goods type as an id and a name, both nullable, through plain accessors.
 */
package com.mycompany.iread.entity;

/**
 * 商品类型
 */
public class GoodsType {

	private Long id;

	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
