/*
 * Reads config.properties from the classpath once, when the class is initialised, as UTF-8.
 * Lookups prefer a JVM system property with the same key over the file's value.
 */
package com.mycompany.iread.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统配置: 读取 classpath 下的 config.properties, 同名的系统属性优先.
 */
public class SystemConfig {

	private static final Properties properties = new Properties();

	static {
		try (InputStream in = SystemConfig.class.getResourceAsStream("/config.properties")) {
			// If the file is missing, the properties stay empty and nothing fails. A read error
			// makes class initialisation fail.
			if (in != null) {
				properties.load(new java.io.InputStreamReader(in, "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException("config.properties can not be read", e);
		}
	}

	public static String getProperty(String key) {
		// The file's value is passed as the default, so a key set both as -Dkey=a and as key=b in
		// the file returns a.
		return System.getProperty(key, properties.getProperty(key));
	}

	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value != null ? value : defaultValue;
	}
}
