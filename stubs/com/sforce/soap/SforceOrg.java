/*
 * Stand-in for SFDC (it can't be had here): the one in-memory org that both SOAP stand-ins answer
 * from, loaded from the file that the stub.sfdc.org setting names. Its User, Opportunity, Account
 * and Contact elements are records whose attributes are field values.
 */
package com.sforce.soap;

import com.sforce.soap.partner.SessionHeader;
import com.yantra.yfs.core.YFSSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SforceOrg {

	public static final String SERVER_URL = "https://localhost/services/Soap/u/stand-in";

	private static Element org;

	public static synchronized List<Element> records(String type) {
		if (org == null) {
			try {
				org = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new File(YFSSystem.getProperty("stub.sfdc.org"))).getDocumentElement();
			} catch (Exception e) {
				throw new IllegalStateException("SFDC org file can't be read", e);
			}
		}
		List<Element> found = new ArrayList<Element>();
		for (Node node = org.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(type)) {
				found.add((Element) node);
			}
		}
		return found;
	}

	/** The first record of the type whose field has the value, or null. */
	public static Element find(String type, String field, String value) {
		for (Element record : records(type)) {
			if (record.getAttribute(field).equals(value)) {
				return record;
			}
		}
		return null;
	}

	/** Every call but login needs the SessionHeader that login's session id goes into. */
	public static void requireSession(Stub stub, String namespace) throws AxisFault {
		SOAPHeaderElement header = stub.getHeader(namespace, "SessionHeader");
		String sessionId = header == null ? null : ((SessionHeader) header.getObjectValue()).getSessionId();
		if (sessionId == null || sessionId.trim().isEmpty()) {
			throw new AxisFault("INVALID_SESSION_ID: the call carries no session");
		}
	}
}
