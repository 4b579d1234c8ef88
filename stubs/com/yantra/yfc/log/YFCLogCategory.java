/*
 * Stand-in for the order-management host's YFCLogCategory (the host can't be had here): writes to
 * stderr; debug, verbose and timer lines only when the yfc.log.debug setting is true.
 */
package com.yantra.yfc.log;

import java.util.HashMap;
import java.util.Map;

public class YFCLogCategory {

	private final String name;
	private final Map<String, Long> timers = new HashMap<String, Long>();

	private YFCLogCategory(String name) {
		this.name = name;
	}

	/**
	 * Each call makes a new category in this stub, so timers never carry across instances;
	 * log4j-based categories are shared per name.
	 */
	public static YFCLogCategory instance(String name) {
		return new YFCLogCategory(name);
	}

	public static YFCLogCategory instance(Class<?> type) {
		return new YFCLogCategory(type.getName());
	}

	public boolean isDebugEnabled() {
		return YFCLogUtil.isVerboseEnabled();
	}

	public boolean isVerboseEnabled() {
		return YFCLogUtil.isVerboseEnabled();
	}

	public void beginTimer(String timer) {
		timers.put(timer, System.currentTimeMillis());
	}

	public void endTimer(String timer) {
		Long start = timers.remove(timer);
		if (start != null) {
			debug(timer + " took " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	public void verbose(Object message) {
		debug(message);
	}

	public void debug(Object message) {
		debug(message, null);
	}

	public void debug(Object message, Throwable t) {
		if (isDebugEnabled()) {
			write("DEBUG", message, t);
		}
	}

	public void error(Object message) {
		error(message, null);
	}

	public void error(Object message, Throwable t) {
		write("ERROR", message, t);
	}

	private void write(String level, Object message, Throwable t) {
		System.err.println(level + " " + name + ": " + message + (t == null ? "" : " (" + t + ")"));
	}
}
