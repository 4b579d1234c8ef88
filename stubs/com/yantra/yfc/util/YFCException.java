/*
 * Stand-in for the order-management host's YFCException (the host can't be had here): an
 * unchecked error that carries an error code and named attributes; its message shows both.
 */
package com.yantra.yfc.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class YFCException extends RuntimeException {

	private final String errorCode;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public YFCException(String errorCode) {
		this(null, errorCode);
	}

	public YFCException(Throwable cause) {
		this(cause, String.valueOf(cause));
	}

	public YFCException(Throwable cause, String errorCode) {
		super(errorCode, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	@Override
	public String getMessage() {
		return attributes.isEmpty() ? errorCode : errorCode + " " + attributes;
	}
}
