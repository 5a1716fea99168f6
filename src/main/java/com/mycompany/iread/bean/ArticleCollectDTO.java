/*
 * One uploaded record saying whether a user kept or deleted an article in a circle on a device.
 */
package com.mycompany.iread.bean;

/**
 * 批量上传的设备上保留或删除的文章
 */
public class ArticleCollectDTO {

	private String user;

	/**
	 * article and circle are primitives, so an absent value reads as 0, which is also the main
	 * city's circle id.
	 */
	private long article;

	private long circle;

	/** CollectArticle.TYPE_KEPT 保留, CollectArticle.TYPE_DELETED 删除 */
	private int type;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
