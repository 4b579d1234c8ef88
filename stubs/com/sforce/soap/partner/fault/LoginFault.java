/*
 * Stand-in for SFDC's partner LoginFault (SFDC can't be had here): a refused login and its code.
 */
package com.sforce.soap.partner.fault;

import org.apache.axis.AxisFault;

public class LoginFault extends AxisFault {

	private final ExceptionCode exceptionCode;

	public LoginFault(ExceptionCode exceptionCode, String message) {
		super(exceptionCode + ": " + message);
		this.exceptionCode = exceptionCode;
	}

	public ExceptionCode getExceptionCode() {
		return exceptionCode;
	}
}
