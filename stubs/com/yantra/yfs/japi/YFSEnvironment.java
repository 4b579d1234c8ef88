/*
 * Stand-in for the order-management host's YFSEnvironment (the host can't be had here): the
 * environment a host call runs in.
 */
package com.yantra.yfs.japi;

import org.w3c.dom.Document;

public interface YFSEnvironment {

	public void setApiTemplate(String apiName, Document template);

	public void clearApiTemplate(String apiName);
}
