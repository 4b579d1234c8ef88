/*
 * Stand-in for SFDC's partner AllowFieldTruncationHeader (SFDC can't be had here).
 */
package com.sforce.soap.partner;

public class AllowFieldTruncationHeader {

	private boolean allowFieldTruncation;

	public void setAllowFieldTruncation(boolean allowFieldTruncation) {
		this.allowFieldTruncation = allowFieldTruncation;
	}
}
