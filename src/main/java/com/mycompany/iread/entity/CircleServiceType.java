/*
 * Holds one service category of a circle, with a business total and a list of BusinessServiceType
 * entries. All four fields start null and are set and read only through plain accessors.
 */
package com.mycompany.iread.entity;

import java.util.List;

/**
 * 圈子的服务类别, 附商家总数与前几个商家
 */
public class CircleServiceType {

	private Long serviceType;

	private String name;

	/**
	 * Nothing in this class ties this total to the size of bstList.
	 */
	private Long totalBusinessCount;

	private List<BusinessServiceType> bstList;

	public Long getServiceType() {
		return serviceType;
	}

	public void setServiceType(Long serviceType) {
		this.serviceType = serviceType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getTotalBusinessCount() {
		return totalBusinessCount;
	}

	public void setTotalBusinessCount(Long totalBusinessCount) {
		this.totalBusinessCount = totalBusinessCount;
	}

	public List<BusinessServiceType> getBstList() {
		return bstList;
	}

	public void setBstList(List<BusinessServiceType> bstList) {
		this.bstList = bstList;
	}
}
