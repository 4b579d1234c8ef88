/*
 * Stand-in for the order-management host's YFSObject (the host can't be had here): the same
 * null-safe checks as YFCObject.
 */
package com.yantra.yfs.core;

import com.yantra.yfc.core.YFCObject;

public class YFSObject extends YFCObject {
}
