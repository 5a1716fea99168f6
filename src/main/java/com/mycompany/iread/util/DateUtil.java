/*
 * Converts between dates and text in the default time zone, mainly as yyyy-MM-dd, and moves a date
 * to a chosen time of the same day.
 */
package com.mycompany.iread.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具.
 */
public class DateUtil {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static String getDateTime(String pattern, Date date) {
		// A new SimpleDateFormat is made per call, as one instance must not be shared between
		// threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 日期转为 yyyy-MM-dd 字符串.
	 */
	public static String dateToString(Date date) {
		return getDateTime(DATE_PATTERN, date);
	}

	/**
	 * yyyy-MM-dd 字符串转为日期.
	 */
	public static Date stringToDate(String date) {
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	/**
	 * 同一天的指定时分秒.
	 */
	public static Date setHMS(Date date, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar is lenient by default, so hour 24 rolls over: day D at 24:00:00 becomes day D+1
		// at 00:00:00.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
