/*
 * Plain holder that pairs a pay-type id with its text description, read and written only through
 * its getters and setters.
 */
package com.mycompany.iread.entity;

/**
 * 圈子的支付方式
 */
public class CirclePayType {

	private Long payTypeId;

	private String description;

	public Long getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
