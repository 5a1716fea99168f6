/*
 * One app version record for a partner: a version string, a url, a description and a creation
 * time.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 应用版本
 */
public class App {

	private Long id;

	/**
	 * The partner's id, which ties this version to a partner.
	 */
	private Long partner;

	/**
	 * The version is stored as text, not as a number.
	 */
	private String version;

	private String url;

	private String description;

	/**
	 * A mutable Date, returned by reference.
	 */
	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPartner() {
		return partner;
	}

	public void setPartner(Long partner) {
		this.partner = partner;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
