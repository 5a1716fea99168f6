/*
 * createSecureRandom supplies both the salt used by encrypt and the one-time codes. doValid strips
 * the salt from a stored value before rehashing it with the code. digest and toHex also serve MD5.
 */
package com.mycompany.iread.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 密码加密与登录校验.
 * 存储的密码 = 48位十六进制随机盐 + SHA-256(盐 + 明文密码);
 * 登录时客户端提交 SHA-256(存储密码的散列部分 + 一次性验证码).
 */
public class EncryptHash {

	public static final int SALT_LENGTH = 48;

	private static final SecureRandom random = new SecureRandom();

	/**
	 * 48位十六进制安全随机串, 用作盐与一次性验证码.
	 */
	public static String createSecureRandom() {
		// 24 random bytes give 48 hex characters, matching SALT_LENGTH.
		byte[] bytes = new byte[SALT_LENGTH / 2];
		random.nextBytes(bytes);
		return toHex(bytes);
	}

	/**
	 * 明文密码转为存储形式.
	 */
	public static String encrypt(String password) {
		String salt = createSecureRandom();
		return salt + digest("SHA-256", salt + password);
	}

	/**
	 * 校验客户端提交的密码.
	 * @param password 客户端提交的 SHA-256(散列部分 + code)
	 * @param stored 存储的密码
	 * @param code 一次性验证码
	 * @param username 用户名
	 */
	public static boolean doValid(String password, String stored, String code, String username) {
		if (code == null || stored == null || stored.length() <= SALT_LENGTH) {
			return false;
		}
		// substring(48) drops the salt and leaves the hash part. Case is ignored, so uppercase hex
		// from the client still matches.
		return password.equalsIgnoreCase(digest("SHA-256", stored.substring(SALT_LENGTH) + code));
	}

	static String digest(String algorithm, String source) {
		try {
			return toHex(MessageDigest.getInstance(algorithm).digest(source.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x prints a negative byte as its unsigned value, so -1 becomes ff and 10 becomes
			// 0a.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
