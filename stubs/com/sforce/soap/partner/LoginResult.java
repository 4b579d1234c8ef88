/*
 * Stand-in for SFDC's partner LoginResult (SFDC can't be had here).
 */
package com.sforce.soap.partner;

/**
 * Carries only the session id, server URL and expiry flag; the partner API's LoginResult also
 * holds the user id and user info.
 */
public class LoginResult {

	private final String sessionId;
	private final String serverUrl;
	private final boolean passwordExpired;

	public LoginResult(String sessionId, String serverUrl, boolean passwordExpired) {
		this.sessionId = sessionId;
		this.serverUrl = serverUrl;
		this.passwordExpired = passwordExpired;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}
}
