/*
 * Stand-in for the order-management host's YFCNodeList (the host can't be had here): a list of
 * wrapped nodes that can be counted and iterated.
 */
package com.yantra.yfc.dom;

import java.util.Iterator;
import java.util.List;

public class YFCNodeList<T> implements Iterable<T> {

	private final List<T> nodes;

	YFCNodeList(List<T> nodes) {
		this.nodes = nodes;
	}

	public int getLength() {
		return nodes.size();
	}

	@Override
	public Iterator<T> iterator() {
		return nodes.iterator();
	}
}
