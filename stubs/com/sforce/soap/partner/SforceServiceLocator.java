/*
 * Stand-in for SFDC's partner API locator (SFDC can't be had here): hands out a SoapBindingStub
 * on the in-memory org.
 */
package com.sforce.soap.partner;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class SforceServiceLocator extends Service {

	static final String NAMESPACE = "urn:partner.soap.sforce.com";

	public SforceServiceLocator() {
		super(new QName(NAMESPACE, "SforceService"));
	}

	public SoapBindingStub getSoap() throws ServiceException {
		return new SoapBindingStub();
	}
}
