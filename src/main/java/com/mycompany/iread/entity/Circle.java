/*
 * A circle with its title, icon, introduction, user and article counts, and two rank values. The
 * nested Example holds active, enabled and partner filters plus paging of 20 rows by default.
 */
package com.mycompany.iread.entity;

/**
 * 圈子
 */
public class Circle {

	/**
	 * An id of 0 is the main city, according to Constants.MAIN_CITY.
	 */
	private Long id;

	private String title;

	private String icon;

	private String introduction;

	/**
	 * userCount and articleCount are boxed, so they are null when not set.
	 */
	private Long userCount;

	private Long articleCount;

	/**
	 * rank and userRank are both boxed Integers and may be null.
	 */
	private Integer rank;

	private Integer userRank;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public Long getUserCount() {
		return userCount;
	}

	public void setUserCount(Long userCount) {
		this.userCount = userCount;
	}

	public Long getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(Long articleCount) {
		this.articleCount = articleCount;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public Integer getUserRank() {
		return userRank;
	}

	public void setUserRank(Integer userRank) {
		this.userRank = userRank;
	}

	/**
	 * 圈子查询条件与分页
	 */
	public static class Example {

		/**
		 * active and enabled are Integers, not Booleans, so either one can be null when not given.
		 */
		private Integer active;

		private Integer enabled;

		/**
		 * Null when the query should not name a partner.
		 */
		private Long partnerId;

		/**
		 * A long. With count 20, offset 20 starts at the 21st circle.
		 */
		private long offset;

		/**
		 * Page size is 20 unless a caller sets it.
		 */
		private int count = 20;

		public Integer getActive() {
			return active;
		}

		public void setActive(Integer active) {
			this.active = active;
		}

		public Integer getEnabled() {
			return enabled;
		}

		public void setEnabled(Integer enabled) {
			this.enabled = enabled;
		}

		public Long getPartnerId() {
			return partnerId;
		}

		public void setPartnerId(Long partnerId) {
			this.partnerId = partnerId;
		}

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
