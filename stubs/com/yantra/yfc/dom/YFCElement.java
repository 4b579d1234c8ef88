/*
 * Stand-in for the order-management host's YFCElement (the host can't be had here): a thin
 * wrapper over an org.w3c.dom Element.
 */
package com.yantra.yfc.dom;

import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YFCElement {

	private final Element element;

	YFCElement(Element element) {
		this.element = element;
	}

	/** Returns null when the attribute is absent. */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** A null value leaves the attribute out. */
	public void setAttribute(String name, String value) {
		if (value == null) {
			element.removeAttribute(name);
		} else {
			element.setAttribute(name, value);
		}
	}

	/** Returns 0 when the attribute is absent or empty. */
	public double getDoubleAttribute(String name) {
		String value = getAttribute(name);
		return YFCObject.isVoid(value) ? 0 : Double.parseDouble(value);
	}

	/** Reads yyyy-MM-dd'T'HH:mm:ss (anything after it is ignored); null when absent. */
	public YFCDate getDateTimeAttribute(String name) {
		String value = getAttribute(name);
		if (YFCObject.isVoid(value)) {
			return null;
		}
		try {
			return new YFCDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value).getTime());
		} catch (ParseException e) {
			throw new YFCException(e);
		}
	}

	/** The first direct child element with this name, or null. */
	public YFCElement getChildElement(String name) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals(name)) {
				return new YFCElement((Element) child);
			}
		}
		return null;
	}

	public YFCElement createChild(String name) {
		Element child = element.getOwnerDocument().createElement(name);
		element.appendChild(child);
		return new YFCElement(child);
	}

	/** All descendant elements with this name, in document order. */
	public YFCNodeList<YFCElement> getElementsByTagName(String name) {
		NodeList nodes = element.getElementsByTagName(name);
		List<YFCElement> elements = new ArrayList<YFCElement>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add(new YFCElement((Element) nodes.item(i)));
		}
		return new YFCNodeList<YFCElement>(elements);
	}
}
