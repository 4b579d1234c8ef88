/*
 * Stand-in for SFDC's partner SObject (SFDC can't be had here): a record's type, Id and one
 * element for each selected field.
 */
package com.sforce.soap.partner.sobject;

import org.apache.axis.message.MessageElement;

public class SObject {

	private final String type;
	private final String id;
	private final MessageElement[] any;

	public SObject(String type, String id, MessageElement[] any) {
		this.type = type;
		this.id = id;
		this.any = any;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public MessageElement[] get_any() {
		return any;
	}
}
