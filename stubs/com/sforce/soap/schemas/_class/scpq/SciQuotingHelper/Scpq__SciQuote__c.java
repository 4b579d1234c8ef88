/*
 * Stand-in for SFDC's quoting helper quote object (SFDC can't be had here).
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

import java.util.Calendar;

/**
 * As with the quote lines, setters here only fill SObject's map and no getters exist, unlike an
 * Axis-generated bean.
 */
public class Scpq__SciQuote__c extends SObject {

	public void setName(String name) {
		set("Name", name);
	}

	public void setScpq__OpportunityId__c(String opportunityId) {
		set("Scpq__OpportunityId__c", opportunityId);
	}

	public void setScpq__OrderHeaderKey__c(String orderHeaderKey) {
		set("Scpq__OrderHeaderKey__c", orderHeaderKey);
	}

	public void setScpq__Primary__c(Boolean primary) {
		set("Scpq__Primary__c", primary);
	}

	public void setScpq__QuoteId__c(String quoteId) {
		set("Scpq__QuoteId__c", quoteId);
	}

	public void setScpq__QuoteValueAfterDiscounts__c(Double value) {
		set("Scpq__QuoteValueAfterDiscounts__c", value);
	}

	public void setScpq__QuoteValueBeforeDiscounts__c(Double value) {
		set("Scpq__QuoteValueBeforeDiscounts__c", value);
	}

	public void setScpq__TotalDiscountPercent__c(Double percent) {
		set("Scpq__TotalDiscountPercent__c", percent);
	}

	public void setScpq__Status__c(String status) {
		set("Scpq__Status__c", status);
	}

	public void setScpq__SciLastModifiedDate__c(Calendar modified) {
		set("Scpq__SciLastModifiedDate__c", modified);
	}

	public void setCurrencyIsoCode(String currencyIsoCode) {
		set("CurrencyIsoCode", currencyIsoCode);
	}
}
