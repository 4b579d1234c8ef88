/*
 * Stand-in for SFDC's quoting helper service locator (SFDC can't be had here): hands out a
 * SciQuotingHelperBindingStub on the in-memory org.
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class SciQuotingHelperServiceLocator extends Service {

	static final String NAMESPACE = "http://soap.sforce.com/schemas/class/scpq/SciQuotingHelper";

	public SciQuotingHelperServiceLocator() {
		super(new QName(NAMESPACE, "SciQuotingHelperService"));
	}

	public SciQuotingHelperBindingStub getSciQuotingHelper() throws ServiceException {
		return new SciQuotingHelperBindingStub();
	}
}
