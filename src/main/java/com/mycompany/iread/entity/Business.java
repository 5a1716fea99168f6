/*
 * One business's profile and location. Several image paths share the single image string,
 * separated by commas. For example, two images a.jpg and b.jpg are stored as "a.jpg,b.jpg".
 */
package com.mycompany.iread.entity;

/**
 * 商家, 多个图片以","分割
 */
public class Business {

	private Long id;

	private String name;

	/**
	 * icon holds one path, while image may hold several joined by commas.
	 */
	private String icon;

	/**
	 * Stays null when the business has no images.
	 */
	private String image;

	private String introduction;

	private String servicePhone;

	private String address;

	/**
	 * A boxed Double, so it is null when no latitude is stored.
	 */
	private Double latitude;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
}
