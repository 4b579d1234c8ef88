/*
 * Stand-in for SFDC's partner ExceptionCode (SFDC can't be had here): the codes a login fault
 * can carry.
 */
package com.sforce.soap.partner.fault;

public enum ExceptionCode {
	PASSWORD_LOCKOUT,
	LOGIN_DURING_RESTRICTED_DOMAIN,
	LOGIN_DURING_RESTRICTED_TIME,
	UNSUPPORTED_CLIENT,
	INVALID_CLIENT,
	INVALID_LOGIN,
	FUNCTIONALITY_NOT_ENABLED,
	TRIAL_EXPIRED,
	ORG_LOCKED,
	SERVER_UNAVAILABLE
}
