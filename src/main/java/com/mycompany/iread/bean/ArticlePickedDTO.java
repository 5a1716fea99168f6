/*
 * One uploaded record of a user picking an article in a circle. article and circle are primitive
 * longs, so an absent value reads as 0.
 */
package com.mycompany.iread.bean;

/**
 * 批量上传的挑选文章
 */
public class ArticlePickedDTO {

	private String username;

	private long article;

	private long circle;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getArticle() {
		return article;
	}

	public void setArticle(long article) {
		this.article = article;
	}

	public long getCircle() {
		return circle;
	}

	public void setCircle(long circle) {
		this.circle = circle;
	}
}
