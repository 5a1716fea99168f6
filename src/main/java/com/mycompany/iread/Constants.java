/*
 * Business constants: the circle id of the main city, which is 0, and its display name.
 */
package com.mycompany.iread;

/**
 * 业务常量.
 */
public class Constants {

	/** 主城的圈子id */
	public static final long MAIN_CITY = 0L;

	public static final String MAIN_CITY_NAME = "主城";
}
