/*
 * Parameters for listing and uploading businesses. It carries an optional circle and service type,
 * offset and rows for paging, an order type, and the business's descriptive fields. Uploads come
 * as five separate image file slots plus an icon file, not as a list.
 */
package com.mycompany.iread.bean;

import java.util.List;
import org.springframework.web.multipart.MultipartFile;

/**
 * 商家查询与上传参数
 */
public class BusinessRequest {

	/**
	 * circle and serviceType are boxed, so null can mean "not given". The primitive fields cannot
	 * be null and read 0 when absent.
	 */
	private Long circle;

	private Long serviceType;

	/**
	 * Number of rows to skip. With the default of 10 rows, offset 20 starts the third page at row
	 * 21.
	 */
	private int offset;

	/**
	 * Page size is 10 unless the request sets it.
	 */
	private int rows = 10;

	private int orderType;

	/**
	 * businessId is primitive, so a request that omits it reads as 0.
	 */
	private long businessId;

	private String name;

	/**
	 * icon holds a path string, while iconFile holds an uploaded file, so the same request can
	 * carry both forms.
	 */
	private String icon;

	/**
	 * This is a list of image path strings, while Business keeps its images as one comma-separated
	 * string. For example, [a.jpg, b.jpg] here corresponds to "a.jpg,b.jpg" there.
	 */
	private List<String> image;

	private String introduction;

	private String servicePhone;

	private String address;

	/**
	 * A boxed Double, so it stays null when the request leaves it out.
	 */
	private Double latitude;

	/**
	 * Five fixed upload slots rather than a list. Any slot the request does not fill stays null,
	 * so each one has to be checked on its own.
	 */
	private MultipartFile imageFile1;

	private MultipartFile imageFile2;

	private MultipartFile imageFile3;

	private MultipartFile imageFile4;

	private MultipartFile imageFile5;

	/**
	 * The uploaded icon file, kept apart from the icon path string above.
	 */
	private MultipartFile iconFile;

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	public Long getServiceType() {
		return serviceType;
	}

	public void setServiceType(Long serviceType) {
		this.serviceType = serviceType;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public long getBusinessId() {
		return businessId;
	}

	public void setBusinessId(long businessId) {
		this.businessId = businessId;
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

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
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

	public MultipartFile getImageFile1() {
		return imageFile1;
	}

	public void setImageFile1(MultipartFile imageFile1) {
		this.imageFile1 = imageFile1;
	}

	public MultipartFile getImageFile2() {
		return imageFile2;
	}

	public void setImageFile2(MultipartFile imageFile2) {
		this.imageFile2 = imageFile2;
	}

	public MultipartFile getImageFile3() {
		return imageFile3;
	}

	public void setImageFile3(MultipartFile imageFile3) {
		this.imageFile3 = imageFile3;
	}

	public MultipartFile getImageFile4() {
		return imageFile4;
	}

	public void setImageFile4(MultipartFile imageFile4) {
		this.imageFile4 = imageFile4;
	}

	public MultipartFile getImageFile5() {
		return imageFile5;
	}

	public void setImageFile5(MultipartFile imageFile5) {
		this.imageFile5 = imageFile5;
	}

	public MultipartFile getIconFile() {
		return iconFile;
	}

	public void setIconFile(MultipartFile iconFile) {
		this.iconFile = iconFile;
	}
}
