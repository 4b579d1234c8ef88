/*
 * Stand-in for SFDC's quoting helper primary quote line object (SFDC can't be had here).
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

/**
 * Setters here only fill SObject's name-keyed map, with no getters, unlike an Axis-generated bean,
 * which has its own fields and accessors.
 */
public class Scpq__PrimaryQuoteLine__c extends SObject {

	public void setScpq__OpportunityId__c(String opportunityId) {
		set("Scpq__OpportunityId__c", opportunityId);
	}

	public void setScpq__LineNo__c(Double lineNo) {
		set("Scpq__LineNo__c", lineNo);
	}

	public void setScpq__ParentLineNo__c(Double parentLineNo) {
		set("Scpq__ParentLineNo__c", parentLineNo);
	}

	public void setScpq__ItemID__c(String itemId) {
		set("Scpq__ItemID__c", itemId);
	}

	public void setScpq__UnitOfMeasure__c(String unitOfMeasure) {
		set("Scpq__UnitOfMeasure__c", unitOfMeasure);
	}

	public void setScpq__ProductName__c(String productName) {
		set("Scpq__ProductName__c", productName);
	}

	public void setScpq__Quantity__c(Double quantity) {
		set("Scpq__Quantity__c", quantity);
	}

	public void setScpq__LineTotal__c(Double lineTotal) {
		set("Scpq__LineTotal__c", lineTotal);
	}

	public void setScpq__Discount__c(Double discount) {
		set("Scpq__Discount__c", discount);
	}

	public void setScpq__UnitPrice__c(Double unitPrice) {
		set("Scpq__UnitPrice__c", unitPrice);
	}

	public void setCurrencyIsoCode(String currencyIsoCode) {
		set("CurrencyIsoCode", currencyIsoCode);
	}
}
