/*
 * A business profile as listed under a service type. It has the same descriptive fields as
 * Business except address and latitude.
 */
package com.mycompany.iread.entity;

/**
 * 某服务类别下的商家
 */
public class BusinessServiceType {

	/**
	 * A boxed id, so it is null when not set.
	 */
	private Long id;

	private String name;

	private String icon;

	/**
	 * A single String, like Business.image.
	 */
	private String image;

	private String introduction;

	/**
	 * The phone number stays as text, so no digits or formatting are lost.
	 */
	private String servicePhone;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
}
