/*
 * An activity tied to a circle, with its award settings, sponsor and next award time. The nested
 * Example carries only paging: 20 rows from offset 0 by default.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 活动; type 1 贡献奖, 2 内容奖
 */
public class Activity {

	private Long id;

	private String title;

	/**
	 * Boxed, so a record without a type reads as null rather than one of the two documented
	 * values.
	 */
	private Integer type;

	private Long circle;

	/**
	 * quota and frequency are boxed Integers and may be null.
	 */
	private Integer quota;

	private Integer frequency;

	private String sponsor;

	/**
	 * A java.util.Date, which is mutable. The getter returns the stored instance itself.
	 */
	private Date nextAwardTime;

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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	public Integer getQuota() {
		return quota;
	}

	public void setQuota(Integer quota) {
		this.quota = quota;
	}

	public Integer getFrequency() {
		return frequency;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public Date getNextAwardTime() {
		return nextAwardTime;
	}

	public void setNextAwardTime(Date nextAwardTime) {
		this.nextAwardTime = nextAwardTime;
	}

	/**
	 * 活动分页
	 */
	public static class Example {

		/**
		 * A long, unlike the int count. With count 20, offset 40 starts at the 41st activity.
		 */
		private long offset;

		/**
		 * Page size is 20 unless a caller sets it.
		 */
		private int count = 20;

		public long getOffset() {
			return offset;
		}

		public void setOffset(long offset) {
			this.offset = offset;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
