/*
 * Stand-in for the order-management host's YFSException (the host can't be had here): the error
 * that a host API call ends in, with its error code.
 */
package com.yantra.yfs.japi;

public class YFSException extends RuntimeException {

	private final String errorCode;

	public YFSException(String errorCode, String description) {
		super(errorCode + ": " + description);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
