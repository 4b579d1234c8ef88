/*
 * Stand-in for the order-management host's YFCLogUtil (the host can't be had here): verbose
 * logging is on when the yfc.log.debug setting is true.
 */
package com.yantra.yfc.log;

import com.yantra.yfs.core.YFSSystem;

public class YFCLogUtil {

	public static boolean isVerboseEnabled() {
		return "true".equals(YFSSystem.getProperty("yfc.log.debug"));
	}
}
