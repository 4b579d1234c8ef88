/*
 * Stand-in for the order-management host's YFCCommon (the host can't be had here): the same
 * null-safe checks as YFCObject.
 */
package com.yantra.yfc.util;

import com.yantra.yfc.core.YFCObject;

public class YFCCommon extends YFCObject {
}
