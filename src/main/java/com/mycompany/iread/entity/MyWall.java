/*
 * Holds one wall entry: a user's action on an article. It carries a type code, time, the user's
 * display data and friend remark, and the article's id, image, title and brief. It also has the
 * score added when flagging, a full Article object, and lists of the people who flagged or
 * commented on that article. TYPE_SIGN and TYPE_COMMENT name the two type values.
 */
package com.mycompany.iread.entity;

import java.util.Date;
import java.util.List;

/**
 * 墙: 用户对文章的一次动作
 */
public class MyWall {

	/** 插旗 */
	public static final int TYPE_SIGN = 1;
	/** 评论 */
	public static final int TYPE_COMMENT = 2;

	private Long id;
	private String user;
	/** 用户昵称、头像及当前用户给他的备注 (朋友动态) */
	private String nickname;
	private String icon;
	private String friendRemark;
	/**
	 * Nullable Integer. Compare it with TYPE_SIGN or TYPE_COMMENT through equals or after a null
	 * check, since == unboxes and throws on null.
	 */
	private Integer type;
	private Date operateTime;
	private Long article;
	/** 文章图片、标题、摘要 */
	private String image;
	private String title;
	private String brief;
	/** 插旗时给文章加的分 */
	private Integer favoriteScore;
	/**
	 * A whole Article object sits alongside the separate article id, image, title and brief
	 * fields, and nothing here keeps the two in step.
	 */
	private Article articleInfo;
	/** 文章的插旗人和评论人 */
	private List<FavoriteArticle> favoriterList;
	/**
	 * Both lists are stored and returned by reference, so changes made through a getter's result
	 * show up in this entry.
	 */
	private List<Comment> commenterList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getFriendRemark() {
		return friendRemark;
	}

	public void setFriendRemark(String friendRemark) {
		this.friendRemark = friendRemark;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public Long getArticle() {
		return article;
	}

	public void setArticle(Long article) {
		this.article = article;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public Integer getFavoriteScore() {
		return favoriteScore;
	}

	public void setFavoriteScore(Integer favoriteScore) {
		this.favoriteScore = favoriteScore;
	}

	public Article getArticleInfo() {
		return articleInfo;
	}

	public void setArticleInfo(Article articleInfo) {
		this.articleInfo = articleInfo;
	}

	public List<FavoriteArticle> getFavoriterList() {
		return favoriterList;
	}

	public void setFavoriterList(List<FavoriteArticle> favoriterList) {
		this.favoriterList = favoriterList;
	}

	public List<Comment> getCommenterList() {
		return commenterList;
	}

	public void setCommenterList(List<Comment> commenterList) {
		this.commenterList = commenterList;
	}
}
