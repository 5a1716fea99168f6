/*
 * Names the cookies the web layer reads, and looks up one cookie's value in a request by exact
 * name.
 */
package com.mycompany.iread.app.webapp;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * 客户端Cookie的名称与读取.
 */
public class CookieManager {

	public static final String USERNAME = "username";

	public static final String PARTNERID = "partnerId";

	public static final String CODE = "code";

	public static final String PASSWORD = "password";

	/**
	 * Returns the value of the first cookie whose name matches. Returns null if the request has no
	 * cookies or none match. The name must not be null.
	 */
	public static String getCookie(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (name.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}
}
