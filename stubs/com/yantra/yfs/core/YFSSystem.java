/*
 * Stand-in for the order-management host's YFSSystem (the host can't be had here): a setting is
 * the system property of that name, else the entry in the properties file that the system
 * property yfs.properties names.
 */
package com.yantra.yfs.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class YFSSystem {

	public static String getProperty(String name) {
		String value = System.getProperty(name);
		String file = System.getProperty("yfs.properties");
		if (value != null || file == null) {
			return value;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties.getProperty(name);
	}
}
