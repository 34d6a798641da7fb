/*
 * Holds one pair of language and short description, bound by JAXB to the Language and
 * ShortDescription attributes. The annotations sit on the getters, so JAXB reads through the
 * setters. Both fields start empty, so a missing attribute leaves "" rather than null.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Description of a class in one language, read from a Description element.
 */
public class SellarixClassDescription {

	private String language = "";
	private String shortDescription = "";

	@XmlAttribute(name = "Language")
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@XmlAttribute(name = "ShortDescription")
	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
}
