package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Locale;
import java.util.Objects;

/**
 * One parameter of a constructor, method or event, read from a Parameter element.
 */
public class SellarixClassInvokationParameter {

	private String name = "";
	private String dataType = "";
	private String dataTypeName = "";
	private String mode = "";
	/**
	 * Extent and position stay 0 when their attribute is absent; extent 0 means no extent.
	 */
	private int extent = 0;
	private int position = 0;

	@XmlAttribute(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute(name = "DataType")
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Type name of a class or interface typed parameter, else empty.
	 */
	@XmlAttribute(name = "DataTypeName")
	public String getDataTypeName() {
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}

	/**
	 * Comma-separated, from input, output, inputoutput and bind.
	 */
	@XmlAttribute(name = "Mode")
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Above zero a fixed extent, below zero an indeterminate one, zero none.
	 */
	@XmlAttribute(name = "Extent")
	public int getExtent() {
		return extent;
	}

	public void setExtent(int extent) {
		this.extent = extent;
	}

	@XmlAttribute(name = "Position")
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SellarixClassInvokationParameter)) {
			return false;
		}
		SellarixClassInvokationParameter parameter = (SellarixClassInvokationParameter) object;
		// The name is compared ignoring case, and the signature text is already lower-cased, so
		// "INPUT CHARACTER" equals "input character" at the same position.
		return position == parameter.getPosition() && name.equalsIgnoreCase(parameter.getName()) && toString().equals(parameter.toString());
	}

	@Override
	public int hashCode() {
		// Built from the same three parts as equals, with the name lower-cased, so equal
		// parameters hash alike.
		return Objects.hash(position, name.toLowerCase(Locale.ENGLISH), toString());
	}

	/**
	 * The parameter as it counts for a signature: the modes, the type (the type name of a class
	 * type) and the extent, lower-cased. Example: mode "inputoutput,bind", data type "handle",
	 * extent -1 give "inputoutput bind handle[]".
	 */
	@Override
	public String toString() {
		// Commas become spaces, so "input,bind" gives "input bind "; an empty mode leaves a
		// leading space, as in " character".
		StringBuilder text = new StringBuilder(mode.replace(',', ' ')).append(" ");
		// A class or interface typed parameter shows its type name instead of the generic data
		// type.
		text.append(dataTypeName.isEmpty() ? dataType : dataTypeName);
		if (extent > 0) {
			text.append("[").append(extent).append("]");
		} else if (extent < 0) {
			text.append("[]");
		}
		// A fixed locale keeps the result the same whatever the default locale is, so equals can
		// compare these texts directly.
		return text.toString().toLowerCase(Locale.ENGLISH);
	}
}
