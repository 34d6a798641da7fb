package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Locale;
import java.util.Objects;

/**
 * One member of an enum class as read from an EnumMember element.
 */
public class SellarixClassEnumMember extends SellarixClassMember {

	/**
	 * Stays 0 when the Value attribute is absent.
	 */
	private long value = 0;

	@XmlAttribute(name = "Value")
	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	/**
	 * JAXB calls this after reading the element, linking the enum member to its enclosing class.
	 */
	public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only a SellarixClass parent is linked; under any other parent the class stays null.
		if (parent instanceof SellarixClass) {
			setSellarixClass((SellarixClass) parent);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SellarixClassEnumMember)) {
			return false;
		}
		SellarixClassEnumMember sellarixClassEnumMember = (SellarixClassEnumMember) object;
		// The member name is compared ignoring case, matching hashCode, which lower-cases it with
		// a fixed locale.
		return Objects.equals(getSellarixClass(), sellarixClassEnumMember.getSellarixClass()) && getName().equalsIgnoreCase(sellarixClassEnumMember.getName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getSellarixClass(), getName().toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String toString() {
		// Example: "PROPATH:proj:a.b.Color.Red"; with no linked class it gives "null.Red".
		return getSellarixClass() + "." + getName();
	}

	@Override
	public void accept(ISellarixClassMemberVisitor visitor) {
		visitor.visit(this);
	}
}
