/*
 * Stand-in for SFDC's quoting helper Contact (SFDC can't be had here).
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

/**
 * Getters only, each a cast of get(name); the generated Contact also has a setter for each field.
 */
public class Contact extends SObject {

	public String getSalutation() {
		return (String) get("Salutation");
	}

	public String getFirstName() {
		return (String) get("FirstName");
	}

	public String getLastName() {
		return (String) get("LastName");
	}

	public String getPhone() {
		return (String) get("Phone");
	}

	public String getEmail() {
		return (String) get("Email");
	}

	public String getMailingStreet() {
		return (String) get("MailingStreet");
	}

	public String getMailingCity() {
		return (String) get("MailingCity");
	}

	public String getMailingState() {
		return (String) get("MailingState");
	}

	public String getMailingPostalCode() {
		return (String) get("MailingPostalCode");
	}

	public String getMailingCountry() {
		return (String) get("MailingCountry");
	}
}
