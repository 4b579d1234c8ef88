/*
 * Stand-in for SFDC's partner SessionHeader (SFDC can't be had here).
 */
package com.sforce.soap.partner;

public class SessionHeader {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
