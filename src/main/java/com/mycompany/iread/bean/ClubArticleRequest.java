/*
 * Parameters for the club article endpoints. They identify the club, user, circle and article, and
 * carry a new article's title, body and uploaded images. They also list the clubs to publish to
 * and set paging by offset and count.
 */
package com.mycompany.iread.bean;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 俱乐部文章接口的请求参数
 */
public class ClubArticleRequest {

	/**
	 * A single club id. clubIdList, further down, holds several target clubs when publishing.
	 */
	private Long clubId;

	/**
	 * The acting user's name; null when the request omits it.
	 */
	private String username;

	/** 圈子id */
	private Long circle;

	/** 文章id */
	private Long article;

	/**
	 * title and body make up the article text, and both stay null when not sent.
	 */
	private String title;

	private String body;

	/**
	 * The uploaded files. They may be null when the request sends no images.
	 */
	private List<MultipartFile> imageFileList;

	/** 上传后的图片路径 */
	private String image;

	/** 发布到的俱乐部id */
	private List<Long> clubIdList;

	/** 行偏移量 */
	private int offset;

	/** 每页条数 */
	private int count = 20;

	public Long getClubId() {
		return clubId;
	}

	public void setClubId(Long clubId) {
		this.clubId = clubId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	public Long getArticle() {
		return article;
	}

	public void setArticle(Long article) {
		this.article = article;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<MultipartFile> getImageFileList() {
		return imageFileList;
	}

	public void setImageFileList(List<MultipartFile> imageFileList) {
		this.imageFileList = imageFileList;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<Long> getClubIdList() {
		return clubIdList;
	}

	public void setClubIdList(List<Long> clubIdList) {
		this.clubIdList = clubIdList;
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
