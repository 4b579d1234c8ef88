/*
 * Stand-in for SFDC's partner API binding (SFDC can't be had here), on the real Axis stub: login
 * checks the org's users, and query answers SELECT f, ... FROM T [WHERE F = v] from the org.
 */
package com.sforce.soap.partner;

import com.sforce.soap.SforceOrg;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.soap.partner.fault.LoginFault;
import com.sforce.soap.partner.sobject.SObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.message.MessageElement;
import org.w3c.dom.Element;

public class SoapBindingStub extends Stub {

	/**
	 * Only one FROM type and at most one equality condition are understood here, unlike real SOQL;
	 * anything else fails as MALFORMED_QUERY.
	 */
	private static final Pattern SOQL = Pattern.compile(
			"(?i)SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(\\w+)\\s*=\\s*'?([^']*?)'?)?\\s*");

	public LoginResult login(String username, String password) throws RemoteException, LoginFault {
		Element user = SforceOrg.find("User", "Username", username);
		if (user == null || !user.getAttribute("Password").equals(password)) {
			throw new LoginFault(ExceptionCode.INVALID_LOGIN, "Invalid username or password");
		}
		return new LoginResult(UUID.randomUUID().toString(), SforceOrg.SERVER_URL,
				Boolean.parseBoolean(user.getAttribute("PasswordExpired")));
	}

	public QueryResult query(String queryString) throws RemoteException {
		SforceOrg.requireSession(this, SforceServiceLocator.NAMESPACE);
		Matcher query = SOQL.matcher(queryString);
		if (!query.matches()) {
			throw new AxisFault("MALFORMED_QUERY: " + queryString);
		}
		String[] fields = query.group(1).split("\\s*,\\s*");
		List<SObject> records = new ArrayList<SObject>();
		for (Element record : SforceOrg.records(query.group(2))) {
			if (query.group(3) != null && !record.getAttribute(query.group(3)).equals(query.group(4))) {
				continue;
			}
			MessageElement[] values = new MessageElement[fields.length];
			for (int i = 0; i < fields.length; i++) {
				values[i] = new MessageElement("", fields[i]);
				if (record.hasAttribute(fields[i])) {
					values[i].setValue(record.getAttribute(fields[i]));
				}
			}
			records.add(new SObject(query.group(2), record.getAttribute("Id"), values));
		}
		// Every match comes back in one result, whereas the partner API pages large results
		// through a query locator.
		return new QueryResult(records.toArray(new SObject[records.size()]));
	}
}
