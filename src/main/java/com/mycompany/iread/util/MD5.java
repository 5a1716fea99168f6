/*
 * Lowercase hex MD5 of the UTF-8 bytes of source.
 */
package com.mycompany.iread.util;

/**
 * MD5摘要.
 */
public class MD5 {

	public static String toMD5(String source) {
		return EncryptHash.digest("MD5", source);
	}
}
