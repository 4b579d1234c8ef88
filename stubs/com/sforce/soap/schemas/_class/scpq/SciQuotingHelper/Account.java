/*
 * Stand-in for SFDC's quoting helper Account (SFDC can't be had here).
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

/**
 * Only getters are given here, each a cast of get(name); the Axis-generated class also has a
 * setter for each field.
 */
public class Account extends SObject {

	public String getName() {
		return (String) get("Name");
	}

	public String getCurrencyIsoCode() {
		return (String) get("CurrencyIsoCode");
	}

	public String getBillingStreet() {
		return (String) get("BillingStreet");
	}

	public String getBillingCity() {
		return (String) get("BillingCity");
	}

	public String getBillingState() {
		return (String) get("BillingState");
	}

	public String getBillingPostalCode() {
		return (String) get("BillingPostalCode");
	}

	public String getBillingCountry() {
		return (String) get("BillingCountry");
	}

	public String getShippingStreet() {
		return (String) get("ShippingStreet");
	}

	public String getShippingCity() {
		return (String) get("ShippingCity");
	}

	public String getShippingState() {
		return (String) get("ShippingState");
	}

	public String getShippingPostalCode() {
		return (String) get("ShippingPostalCode");
	}

	public String getShippingCountry() {
		return (String) get("ShippingCountry");
	}
}
