/*
 * Stand-in for the order-management host's YCPContext (the host can't be had here): the
 * environment of one call, made for the user that the stub.host.userId setting names.
 */
package com.yantra.ycp.core;

import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class YCPContext implements YFSEnvironment {

	private final String userId = YFSSystem.getProperty("stub.host.userId");

	private final Map<String, Document> apiTemplates = new HashMap<String, Document>();

	public String getUserID() {
		return userId;
	}

	public Date getDBDate() {
		return new Date();
	}

	/**
	 * Templates are kept for the call's environment until cleared; the stand-in's record store
	 * answers whole records, so they shape no output.
	 */
	@Override
	public void setApiTemplate(String apiName, Document template) {
		apiTemplates.put(apiName, template);
	}

	@Override
	public void clearApiTemplate(String apiName) {
		apiTemplates.remove(apiName);
	}

	public Document getApiTemplate(String apiName) {
		return apiTemplates.get(apiName);
	}
}
