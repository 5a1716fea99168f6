/*
 * Holds one line of an order, tied to it by orderSn and to a goods record by goodsId. It carries
 * the goods name, logo and introduction, a quantity, price, amount, score and supplier.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

/**
 * 订单项, 名称/图片等取自商品表
 */
public class OrderItem {

	/**
	 * Links to Order by its serial-number string rather than by Order's Long id.
	 */
	private String orderSn;

	private Long goodsId;

	private String name;

	private String logo;

	private String introduction;

	/**
	 * Nullable Integer quantity.
	 */
	private Integer num;

	private BigDecimal price;

	/**
	 * Stored as set; nothing here computes it from num and price. For num 2 and price 9.50 it
	 * holds whatever was assigned, not 19.00 automatically.
	 */
	private BigDecimal amount;

	private Integer score;

	private String supply;

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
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

	public String getSupply() {
		return supply;
	}

	public void setSupply(String supply) {
		this.supply = supply;
	}
}
