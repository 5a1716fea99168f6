/*
 * Holds one order: id, serial number, an int status, total amount, delivery fee and creation time.
 * It also turns the status into a Chinese label for display.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单
 */
public class Order {

	/** 状态: 待付款 */
	public static final int STATUS_NEW = 0;

	/** 状态: 已取消 */
	public static final int STATUS_CANCELLED = 1;

	private Long id;

	private String orderSn;

	private int status;

	private BigDecimal totalAmount;

	private BigDecimal deliveryFee;

	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(BigDecimal deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Only STATUS_CANCELLED gives the cancelled label. Every other status, including STATUS_NEW
	 * and any unknown value, yields the pending-payment label. Example: status 1 gives 已取消, while
	 * status 0 or 5 gives 待付款.
	 */
	public String getStrStatus() {
		return status == STATUS_CANCELLED ? "已取消" : "待付款";
	}
}
