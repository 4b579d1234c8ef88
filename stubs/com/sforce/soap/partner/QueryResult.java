/*
 * Stand-in for SFDC's partner QueryResult (SFDC can't be had here): the records a query found.
 */
package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

public class QueryResult {

	private final SObject[] records;

	public QueryResult(SObject[] records) {
		this.records = records;
	}

	public SObject[] getRecords() {
		return records;
	}
}
