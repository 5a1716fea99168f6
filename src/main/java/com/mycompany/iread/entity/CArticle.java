/*
 * A club article. It holds the content, the author's display details, the author's VIP rank in the
 * club, the creation time and score, and the club the article belongs to with that club's name. It
 * also holds a list of the clubs to publish to.
 */
package com.mycompany.iread.entity;

import java.util.Date;
import java.util.List;

/**
 * 俱乐部文章
 */
public class CArticle {

	/**
	 * A boxed id, so it is null when not set.
	 */
	private Long id;

	private String title;

	/** 作者用户名 */
	private String author;

	/**
	 * These are display details kept beside author, and setAuthor does not update them.
	 */
	private String authorNickname;

	private String authorIcon;

	/** 作者在该俱乐部的会员等级 */
	private Integer vipRank;

	private String body;

	private String brief;

	/** 图片路径, 逗号分隔 */
	private String image;

	/**
	 * A mutable Date, returned by reference.
	 */
	private Date createdTime;

	/**
	 * An Integer, unlike the primitive int score in Article, so it can be null.
	 */
	private Integer score;

	/** 俱乐部id */
	private Long club;

	/**
	 * Kept separately from club; setClub does not change it.
	 */
	private String clubName;

	/** 发布到的俱乐部id */
	private List<Long> clubIdList;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorNickname() {
		return authorNickname;
	}

	public void setAuthorNickname(String authorNickname) {
		this.authorNickname = authorNickname;
	}

	public String getAuthorIcon() {
		return authorIcon;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public Integer getVipRank() {
		return vipRank;
	}

	public void setVipRank(Integer vipRank) {
		this.vipRank = vipRank;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Long getClub() {
		return club;
	}

	public void setClub(Long club) {
		this.club = club;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public List<Long> getClubIdList() {
		return clubIdList;
	}

	public void setClubIdList(List<Long> clubIdList) {
		this.clubIdList = clubIdList;
	}
}
