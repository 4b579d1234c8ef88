/*
 * Stand-in for the order-management host's YFCDocument (the host can't be had here): a thin
 * wrapper over an org.w3c.dom Document. Parsing drops whitespace-only text, so printing indents
 * cleanly.
 */
package com.yantra.yfc.dom;

import com.yantra.yfc.util.YFCException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class YFCDocument {

	private final Document document;

	private YFCDocument(Document document) {
		this.document = document;
	}

	public static YFCDocument getDocumentFor(Document document) {
		return document == null ? null : new YFCDocument(document);
	}

	public static YFCDocument getDocumentFor(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			dropBlankText(document.getDocumentElement());
			return new YFCDocument(document);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public static YFCDocument createDocument(String rootName) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(document.createElement(rootName));
			return new YFCDocument(document);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	private static void dropBlankText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				dropBlankText(child);
			}
			child = next;
		}
	}

	public YFCElement getDocumentElement() {
		return new YFCElement(document.getDocumentElement());
	}

	public Document getDocument() {
		return document;
	}

	public String getString() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString().trim();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	@Override
	public String toString() {
		return getString();
	}
}
