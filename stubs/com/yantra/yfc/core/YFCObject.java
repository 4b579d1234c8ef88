/*
 * Stand-in for the order-management host's YFCObject (the host can't be had here): null-safe
 * checks, shared by YFCCommon and YFSObject.
 */
package com.yantra.yfc.core;

public class YFCObject {

	public static boolean isNull(Object value) {
		return value == null;
	}

	/** Null, or a string that is empty or blank. */
	public static boolean isVoid(Object value) {
		return value == null || (value instanceof String && ((String) value).trim().isEmpty());
	}

	public static boolean equals(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}

	/** Compares two strings; null sorts before any string. */
	public static int compareStrings(String first, String second) {
		if (first == null || second == null) {
			return first == second ? 0 : (first == null ? -1 : 1);
		}
		return first.compareTo(second);
	}
}
