/*
 * Parameters for the shop endpoints. They carry the user, the goods type and goods ids, a
 * quantity, and paging of 10 rows by default. The chosen attributes come in two forms: JSON text
 * in attributes and a typed list of GoodsAttrs.
 */
package com.mycompany.iread.bean;

import java.util.List;

/**
 * 商城请求参数
 */
public class ShopRequest {

	private String username;

	/**
	 * goodsTypeId and goodsId are boxed, so either one is null when the request omits it.
	 */
	private Long goodsTypeId;

	private Long goodsId;

	/** 商品属性, JSON数组: [{"attributeId":1,"attValue":"红"}] */
	private String attributes;

	/**
	 * The typed form of the attributes. Each element matches one object in the JSON, for example
	 * attributeId 1 with attValue 红.
	 */
	private List<GoodsAttrs> goodsAttrsList;

	/**
	 * An Integer, so an absent quantity is null rather than 0.
	 */
	private Integer num;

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

	public Long getGoodsTypeId() {
		return goodsTypeId;
	}

	public void setGoodsTypeId(Long goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}

	public Long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public List<GoodsAttrs> getGoodsAttrsList() {
		return goodsAttrsList;
	}

	public void setGoodsAttrsList(List<GoodsAttrs> goodsAttrsList) {
		this.goodsAttrsList = goodsAttrsList;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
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

	/**
	 * 加入购物车时选的一个商品属性
	 */
	public static class GoodsAttrs {

		/**
		 * The id of the attribute being chosen. It is boxed, so it can be null.
		 */
		private Long attributeId;

		/**
		 * The value chosen for that attribute, such as 红.
		 */
		private String attValue;

		public Long getAttributeId() {
			return attributeId;
		}

		public void setAttributeId(Long attributeId) {
			this.attributeId = attributeId;
		}

		public String getAttValue() {
			return attValue;
		}

		public void setAttValue(String attValue) {
			this.attValue = attValue;
		}
	}
}
