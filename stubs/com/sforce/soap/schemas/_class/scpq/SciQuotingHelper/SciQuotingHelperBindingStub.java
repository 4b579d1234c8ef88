/*
 * Stand-in for SFDC's quoting helper binding (SFDC can't be had here), on the real Axis stub: reads
 * an opportunity, its account and primary contact from the in-memory org, and keeps the last quote
 * upserted for each OrderHeaderKey with its lines, printing what it stored.
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

import com.sforce.soap.SforceOrg;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis.client.Stub;
import org.w3c.dom.Element;

public class SciQuotingHelperBindingStub extends Stub {

	private static final Map<String, Scpq__SciQuote__c> QUOTES = new HashMap<String, Scpq__SciQuote__c>();
	private static final Map<String, Scpq__PrimaryQuoteLine__c[]> QUOTE_LINES = new HashMap<String, Scpq__PrimaryQuoteLine__c[]>();

	/**
	 * Returns copies of the opportunity, its account and the account's first contact holding only
	 * the requested fields; nulls when the opportunity is unknown.
	 */
	public SObject[] getOpportunityAccountPrimaryContact(String opportunityId, String[] opportunityFields,
			String[] accountFields, String[] contactFields) throws RemoteException {
		SforceOrg.requireSession(this, SciQuotingHelperServiceLocator.NAMESPACE);
		Element opportunity = SforceOrg.find("Opportunity", "Id", opportunityId);
		Element account = opportunity == null ? null : SforceOrg.find("Account", "Id", opportunity.getAttribute("AccountId"));
		Element contact = account == null ? null : SforceOrg.find("Contact", "AccountId", account.getAttribute("Id"));
		return new SObject[] { copy(opportunity, opportunityFields, new Opportunity()), copy(account, accountFields, new Account()),
				copy(contact, contactFields, new Contact()) };
	}

	private static SObject copy(Element record, String[] fields, SObject copy) {
		if (record == null) {
			return null;
		}
		for (String field : fields) {
			if (record.hasAttribute(field)) {
				copy.set(field, record.getAttribute(field));
			}
		}
		return copy;
	}

	public void upsertQuoteAndPrimaryQuoteLines(Scpq__SciQuote__c quote, boolean forceUpdate,
			Scpq__PrimaryQuoteLine__c[] lines) throws RemoteException {
		SforceOrg.requireSession(this, SciQuotingHelperServiceLocator.NAMESPACE);
		String orderHeaderKey = (String) quote.get("Scpq__OrderHeaderKey__c");
		Scpq__PrimaryQuoteLine__c[] storedLines = lines == null ? new Scpq__PrimaryQuoteLine__c[0] : lines;
		synchronized (QUOTES) {
			QUOTES.put(orderHeaderKey, quote);
			QUOTE_LINES.put(orderHeaderKey, storedLines);
		}
		System.out.println("SFDC stored " + quote + (forceUpdate ? " (forced update)" : ""));
		for (Scpq__PrimaryQuoteLine__c line : storedLines) {
			System.out.println("SFDC stored " + line);
		}
	}

	public static Scpq__SciQuote__c getStoredQuote(String orderHeaderKey) {
		synchronized (QUOTES) {
			return QUOTES.get(orderHeaderKey);
		}
	}

	public static Scpq__PrimaryQuoteLine__c[] getStoredQuoteLines(String orderHeaderKey) {
		synchronized (QUOTES) {
			return QUOTE_LINES.get(orderHeaderKey);
		}
	}
}
