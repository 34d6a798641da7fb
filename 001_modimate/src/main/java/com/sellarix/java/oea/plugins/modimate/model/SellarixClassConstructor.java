/*
 * Constructor member of a SellarixClass that carries an index attribute from XML and links back to
 * its owning class after JAXB unmarshalling. Equality combines the owning class, the
 * case-insensitive name and the parameter list.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Locale;
import java.util.Objects;

public class SellarixClassConstructor extends SellarixClassMemberWithParameters {
	
	private int constructorIndex = 0;
	
	@XmlAttribute(name = "Index")
	public int getConstructorIndex() {
		return constructorIndex;
	}

	public void setConstructorIndex(int constructorIndex) {
		this.constructorIndex = constructorIndex;
	}
	
	/**
	 * JAXB calls this callback once the object is filled in, passing the enclosing element's
	 * object as parent. The back-reference is set only when the constructor was read inside a
	 * SellarixClass.
	 */
	public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
	    if (parent instanceof SellarixClass) {
	        setSellarixClass((SellarixClass)parent);
	    }
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SellarixClassConstructor)) {
			return false;
		} else {
			// compare all properties
			SellarixClassConstructor sellarixClassConstructor = (SellarixClassConstructor)object;
			// Compares parameters with the list's own equals, so their order matters. hashCode
			// combines the same three values, with the name lower-cased in Locale.ENGLISH so that
			// names differing only in case hash alike.
			if (!getSellarixClass().equals(sellarixClassConstructor.getSellarixClass()) ||
					!getName().equalsIgnoreCase(sellarixClassConstructor.getName()) ||
					!getParameters().equals(sellarixClassConstructor.getParameters())) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// create a hash code by sellarixClass, name, parameters
		return Objects.hash(getSellarixClass(), getName().toLowerCase(Locale.ENGLISH), getParameters());
	}
	
	@Override
	public String toString() {
		StringBuilder value = new StringBuilder();
		value.append(getSellarixClass()).append(".").append(getName()).append("(");
		for (int i = 0; i < getParameters().size(); i++) {
			if (i == 0) {
				value.append(".");
			}
			value.append(getParameters().get(i));
		}
		value.append(")");		
		return value.toString();
	}
	
	@Override
	public void accept(ISellarixClassMemberVisitor visitor) {
		visitor.visit(this);
	}
}
