/*
 * XML enumeration of message severities, where each XmlEnumValue fixes the text used in files.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "education-level-type")
@XmlEnum
public enum UnitTestResultMessageType {
	@XmlEnumValue("Info")
	Info,
	/**
	 * The constant Warnung is written and read as "Warning" in XML.
	 */
	@XmlEnumValue("Warning")
	Warnung,
	@XmlEnumValue("Error")
	Error;
}
