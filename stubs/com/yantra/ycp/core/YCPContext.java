/*
 * Stand-in for the order-management host's YCPContext (the host can't be had here): the
 * environment of one call, made for the user that the stub.host.userId setting names.
 */
package com.yantra.ycp.core;

import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Date;

import org.w3c.dom.Document;

public class YCPContext implements YFSEnvironment {

	private final String userId = YFSSystem.getProperty("stub.host.userId");

	public String getUserID() {
		return userId;
	}

	public Date getDBDate() {
		return new Date();
	}

	@Override
	public void setApiTemplate(String apiName, Document template) {
		// The stand-in's record store answers whole records, so templates are not kept.
	}
}
