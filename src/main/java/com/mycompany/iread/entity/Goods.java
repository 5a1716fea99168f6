/*
 * Holds one goods record: id, serial number, name, a BigDecimal price, Integer score, stock and
 * storage place, and weight. It also has three Integer flags (new, hot, best), text and image
 * fields, supplier data and a sales number. All values are nullable and stored exactly as set,
 * with no checks on sign, scale or range.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

/**
 * 商品
 */
public class Goods {

	private Long id;

	private String goodsSn;

	private String name;

	/**
	 * BigDecimal keeps exact decimal values. Compare prices with compareTo, because equals also
	 * checks scale, so 1.0 and 1.00 are not equal.
	 */
	private BigDecimal price;

	private Integer score;

	/**
	 * Stock count as a nullable Integer; the setter does not stop negative values.
	 */
	private Integer store;

	private String storePlace;

	private BigDecimal weight;

	/**
	 * These flags are Integers rather than Booleans, so they can hold any int or null. No mapping
	 * to true or false is done here.
	 */
	private Integer isNew;

	private Integer isHot;

	private Integer isBest;

	private String introduction;

	private String logo;

	/**
	 * Plain string; unlike Club's introImage, no separator format is documented here.
	 */
	private String introImage;

	private String remark;

	private String supply;

	private String supplyPhone;

	/**
	 * Nullable like store, and nothing here keeps it in step with store.
	 */
	private Integer saleNumber;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGoodsSn() {
		return goodsSn;
	}

	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getStore() {
		return store;
	}

	public void setStore(Integer store) {
		this.store = store;
	}

	public String getStorePlace() {
		return storePlace;
	}

	public void setStorePlace(String storePlace) {
		this.storePlace = storePlace;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}

	public Integer getIsBest() {
		return isBest;
	}

	public void setIsBest(Integer isBest) {
		this.isBest = isBest;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIntroImage() {
		return introImage;
	}

	public void setIntroImage(String introImage) {
		this.introImage = introImage;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSupply() {
		return supply;
	}

	public void setSupply(String supply) {
		this.supply = supply;
	}

	public String getSupplyPhone() {
		return supplyPhone;
	}

	public void setSupplyPhone(String supplyPhone) {
		this.supplyPhone = supplyPhone;
	}

	public Integer getSaleNumber() {
		return saleNumber;
	}

	public void setSaleNumber(Integer saleNumber) {
		this.saleNumber = saleNumber;
	}
}
