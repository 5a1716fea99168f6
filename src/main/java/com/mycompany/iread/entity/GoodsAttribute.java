/*
 * Pairs one attribute definition (id, name, type, order) with the values a goods item has for it,
 * kept as a single string.
 */
package com.mycompany.iread.entity;

/**
 * 商品属性: 属性定义(attribute)及该商品的可选值(逗号分隔)
 */
public class GoodsAttribute {

	private Long attributeId;

	private String attrName;

	private Integer attType;

	/**
	 * Integer order value; no sorting happens in this class.
	 */
	private Integer attrOrder;

	/**
	 * Stored unsplit; the comma-separated pieces are not parsed into a list here.
	 */
	private String attValue;

	public Long getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Long attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public Integer getAttType() {
		return attType;
	}

	public void setAttType(Integer attType) {
		this.attType = attType;
	}

	public Integer getAttrOrder() {
		return attrOrder;
	}

	public void setAttrOrder(Integer attrOrder) {
		this.attrOrder = attrOrder;
	}

	public String getAttValue() {
		return attValue;
	}

	public void setAttValue(String attValue) {
		this.attValue = attValue;
	}
}
