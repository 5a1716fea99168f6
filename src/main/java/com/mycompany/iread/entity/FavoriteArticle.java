/*
 * Holds one person who flagged an article: username, nickname, icon, flag time and the score that
 * flag added, all nullable plain properties.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 插旗(收藏)文章的人
 */
public class FavoriteArticle {

	private String user;
	private String nickname;
	private String icon;
	/**
	 * Time of the flag; the flagged article's id is not stored in this class.
	 */
	private Date signTime;
	/** 这次插旗给文章加的分 */
	private Integer score;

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

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
}
