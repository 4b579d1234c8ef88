/*
 * Stand-in for the order-management host's YIFApi (the host can't be had here): answers every API
 * from one in-memory record store, by the verb the API name starts with. A get... whose name holds
 * List answers <XList> of the matching X records (X is the input's root), any other get... the
 * first match or an empty X; create... stores the input (an Order gets a new OrderHeaderKey);
 * modify... sets the input's attributes and adds its children on the record with the same key;
 * manage... modifies or creates. Templates are ignored.
 */
package com.yantra.interop.japi;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YIFApi {

	private static final String[] KEYS = { "CustomerID", "OpportunityID", "Loginid", "OrderHeaderKey" };

	private final Document records;
	private int sequence = 0;

	YIFApi(Document records) {
		this.records = records;
	}

	public synchronized Document invoke(YFSEnvironment env, String apiName, Document inputDoc) {
		Element input = inputDoc.getDocumentElement();
		if (apiName.startsWith("get")) {
			List<Element> found = matching(input);
			if (apiName.contains("List")) {
				Document output = YFCDocument.createDocument(input.getTagName() + "List").getDocument();
				for (Element record : found) {
					output.getDocumentElement().appendChild(output.importNode(record, true));
				}
				return output;
			}
			return found.isEmpty() ? YFCDocument.createDocument(input.getTagName()).getDocument() : copyOf(found.get(0));
		}
		if (apiName.startsWith("create")) {
			return copyOf(create(input));
		}
		if (apiName.startsWith("modify") || apiName.startsWith("manage")) {
			Element record = withSameKey(input);
			if (record == null && apiName.startsWith("modify")) {
				throw new YFSException("RECORD_NOT_FOUND", apiName + " found no " + input.getTagName() + " with the input's key");
			}
			return copyOf(record == null ? create(input) : modify(record, input));
		}
		throw new YFSException("UNKNOWN_API", apiName);
	}

	public Document executeFlow(YFSEnvironment env, String flowName, Document inputDoc) {
		return invoke(env, flowName, inputDoc);
	}

	private List<Element> records(String type) {
		List<Element> found = new ArrayList<Element>();
		for (Node node = records.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(type)) {
				found.add((Element) node);
			}
		}
		return found;
	}

	/**
	 * A record matches when each input attribute that it also carries is equal and, where the input
	 * has ComplexQuery/Or/Exp, one Exp's Name attribute on the record equals its Value.
	 */
	private List<Element> matching(Element input) {
		List<Element> found = new ArrayList<Element>();
		NamedNodeMap attributes = input.getAttributes();
		NodeList expressions = input.getElementsByTagName("Exp");
		for (Element record : records(input.getTagName())) {
			boolean matches = true;
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attribute = (Attr) attributes.item(i);
				if (record.hasAttribute(attribute.getName()) && !record.getAttribute(attribute.getName()).equals(attribute.getValue())) {
					matches = false;
				}
			}
			boolean anyExpression = expressions.getLength() == 0;
			for (int i = 0; i < expressions.getLength(); i++) {
				Element expression = (Element) expressions.item(i);
				anyExpression |= expression.getAttribute("Value").equals(record.getAttribute(expression.getAttribute("Name")));
			}
			if (matches && anyExpression) {
				found.add(record);
			}
		}
		return found;
	}

	private Element withSameKey(Element input) {
		for (String key : KEYS) {
			if (input.hasAttribute(key)) {
				for (Element record : records(input.getTagName())) {
					if (input.getAttribute(key).equals(record.getAttribute(key))) {
						return record;
					}
				}
				return null;
			}
		}
		return null;
	}

	private Element create(Element input) {
		Element record = (Element) records.importNode(input, true);
		if ("Order".equals(input.getTagName())) {
			record.setAttribute("OrderHeaderKey", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++sequence));
		}
		records.getDocumentElement().appendChild(record);
		return record;
	}

	private Element modify(Element record, Element input) {
		NamedNodeMap attributes = input.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			record.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		for (Node child = input.getFirstChild(); child != null; child = child.getNextSibling()) {
			record.appendChild(records.importNode(child, true));
		}
		return record;
	}

	private static Document copyOf(Element record) {
		Document output = YFCDocument.createDocument(record.getTagName()).getDocument();
		output.replaceChild(output.importNode(record, true), output.getDocumentElement());
		return output;
	}
}
