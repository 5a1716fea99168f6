/*
 * Carries one pinned entry of a circle: its id, circle id, title, content and creation time. The
 * nested DTO carries a circle id plus an offset and a row count for paging such entries. Every
 * field is a plain property with no checks.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 圈子置顶
 */
public class CircleTop {

	private Long id;

	/**
	 * Holds the circle's id as a Long, not a circle object.
	 */
	private Long circle;

	private String title;

	private String content;

	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * 置顶查询条件与分页
	 */
	public static class DTO {

		private Long circle;

		/**
		 * Both ints are 0 when unset. Unlike the VO classes in CollectArticle and Comment, rows
		 * has no non-zero default.
		 */
		private int offset;

		private int rows;

		public Long getCircle() {
			return circle;
		}

		public void setCircle(Long circle) {
			this.circle = circle;
		}

		public int getOffset() {
			return offset;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public int getRows() {
			return rows;
		}

		public void setRows(int rows) {
			this.rows = rows;
		}
	}
}
