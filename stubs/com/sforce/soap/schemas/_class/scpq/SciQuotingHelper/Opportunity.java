/*
 * Stand-in for SFDC's quoting helper Opportunity (SFDC can't be had here).
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

public class Opportunity extends SObject {

	public String getName() {
		return (String) get("Name");
	}

	public String getAccountId() {
		return (String) get("AccountId");
	}

	public String getCurrencyIsoCode() {
		return (String) get("CurrencyIsoCode");
	}
}
