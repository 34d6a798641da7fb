/*
 * Converts between a comma-separated XML attribute string and a string array during JAXB binding.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

public class CommaSeparatedStringAdapter extends XmlAdapter<String, String[]> {

	@Override
	public String[] unmarshal(String config) {
		// Whitespace around each comma is dropped, so "a , b" becomes {"a","b"}, and null becomes
		// an empty array.
		return (config != null) ? config.split("\\s*,\\s*") : new String[0];
	}

	@Override
	public String marshal(String[] config) {
		return (config != null) ? String.join(",", config) : "";
	}

}
