/*
 * A single nullable circle id that narrows a query for service types.
 */
package com.mycompany.iread.bean;

/**
 * 服务类别查询参数: 给出圈子时只查该圈子的类别
 */
public class ServiceTypeRequest {

	private Long circle;

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}
}
