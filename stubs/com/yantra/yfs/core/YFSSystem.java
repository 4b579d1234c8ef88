/*
 * Stand-in for the order-management host's YFSSystem (the host can't be had here): a setting is
 * the system property of that name, else the entry in the properties file that the system
 * property yfs.properties names (read once per file).
 */
package com.yantra.yfs.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class YFSSystem {

	private static String loadedFile;
	private static Properties fileProperties;

	public static String getProperty(String name) {
		String value = System.getProperty(name);
		String file = System.getProperty("yfs.properties");
		if (value != null || file == null) {
			return value;
		}
		return fileProperties(file).getProperty(name);
	}

	private static synchronized Properties fileProperties(String file) {
		if (!file.equals(loadedFile)) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			fileProperties = properties;
			loadedFile = file;
		}
		return fileProperties;
	}
}
