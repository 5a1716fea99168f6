/*
 * Holds one comment on an article: the article id, the commenter's username, nickname and icon,
 * the text and the comment time. The nested VO selects one article's comments with an offset and a
 * count that defaults to 10.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 文章评论
 */
public class Comment {

	private Long article;

	/** 评论人用户名 */
	private String user;

	private String nickname;

	private String icon;

	private String content;

	private Date commentTime;

	public Long getArticle() {
		return article;
	}

	public void setArticle(Long article) {
		this.article = article;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}

	/**
	 * 评论查询条件
	 */
	public static class VO {

		/**
		 * Primitive long, so an unset VO holds article 0 rather than null; set it before the VO is
		 * used.
		 */
		private long article;

		private int offset;

		/**
		 * Stays 10 when setCount is never called.
		 */
		private int count = 10;

		public long getArticle() {
			return article;
		}

		public void setArticle(long article) {
			this.article = article;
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
	}
}
