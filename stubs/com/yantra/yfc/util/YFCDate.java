/*
 * Stand-in for the order-management host's YFCDate (the host can't be had here): a plain date.
 */
package com.yantra.yfc.util;

import java.util.Date;

public class YFCDate extends Date {

	public YFCDate(long time) {
		super(time);
	}
}
