/*
 * One cart line: a goods id and quantity, with the display and price fields described in the class
 * comment. The chosen attributes come in two forms: flat attValue text and a list of
 * GoodsAttribute entries.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车中的一行商品, 名称/价格等取自商品表
 */
public class Cart {

	/**
	 * The cart row's own id, separate from goodsId.
	 */
	private Long id;

	private Long goodsId;

	private String name;

	private String logo;

	private String introduction;

	/**
	 * An Integer, so a quantity that is not set is null rather than 0.
	 */
	private Integer num;

	/**
	 * price and amount are both BigDecimal to keep money values exact. This class does not derive
	 * one from the other.
	 */
	private BigDecimal price;

	private BigDecimal amount;

	/**
	 * Boxed, so it may be null.
	 */
	private Integer score;

	/**
	 * The chosen attributes as one flat text value.
	 */
	private String attValue;

	/**
	 * The list form of the chosen attributes. It may be null when not set.
	 */
	private List<GoodsAttribute> carGoodsAttrList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getAttValue() {
		return attValue;
	}

	public void setAttValue(String attValue) {
		this.attValue = attValue;
	}

	public List<GoodsAttribute> getCarGoodsAttrList() {
		return carGoodsAttrList;
	}

	public void setCarGoodsAttrList(List<GoodsAttribute> carGoodsAttrList) {
		this.carGoodsAttrList = carGoodsAttrList;
	}
}
