/*
 * Stand-in for the order-management host's YCPDynamicConditionEx (the host can't be had here):
 * a condition the host evaluates on a document.
 */
package com.yantra.ycp.japi;

import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public interface YCPDynamicConditionEx {

	public boolean evaluateCondition(YFSEnvironment env, String name, Map mapData, Document doc);

	public void setProperties(Map args);
}
