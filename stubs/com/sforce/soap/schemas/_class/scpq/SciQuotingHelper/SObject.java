/*
 * Stand-in for SFDC's quoting helper SObject (SFDC can't be had here): keeps each field by its SFDC
 * name, and prints them all.
 */
package com.sforce.soap.schemas._class.scpq.SciQuotingHelper;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class SObject {

	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public Object get(String field) {
		return fields.get(field);
	}

	void set(String field, Object value) {
		fields.put(field, value);
	}

	public String getId() {
		return (String) get("Id");
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			Object value = field.getValue() instanceof Calendar ? String.format("%tFT%<tT", field.getValue()) : field.getValue();
			text.append(' ').append(field.getKey()).append('=').append(value);
		}
		return text.toString();
	}
}
