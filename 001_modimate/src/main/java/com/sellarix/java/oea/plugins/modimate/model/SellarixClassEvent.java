package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Locale;
import java.util.Objects;

/**
 * One event of a class as read from an Event element.
 */
public class SellarixClassEvent extends SellarixClassMemberWithParameters {

	/**
	 * All three keep these defaults when their attribute is absent.
	 */
	private String returnType = "";
	private int returnExtent = 0;
	private boolean isStatic = false;

	@XmlAttribute(name = "ReturnType")
	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	/**
	 * Above zero a fixed extent, below zero an indeterminate one, zero none.
	 */
	@XmlAttribute(name = "ReturnExtent")
	public int getReturnExtent() {
		return returnExtent;
	}

	public void setReturnExtent(int returnExtent) {
		this.returnExtent = returnExtent;
	}

	@XmlAttribute(name = "IsStatic")
	public boolean isStatic() {
		// JAXB pairs isStatic with setStatic as one property named by the XmlAttribute.
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/**
	 * JAXB calls this after reading the element, linking the event to its enclosing class.
	 */
	public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only a SellarixClass parent is linked; otherwise the class stays null and equals
		// compares null classes.
		if (parent instanceof SellarixClass) {
			setSellarixClass((SellarixClass) parent);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SellarixClassEvent)) {
			return false;
		}
		SellarixClassEvent sellarixClassEvent = (SellarixClassEvent) object;
		// Events count as equal by class and name only, ignoring case; unlike methods, the
		// parameters are not compared.
		return Objects.equals(getSellarixClass(), sellarixClassEvent.getSellarixClass()) && getName().equalsIgnoreCase(sellarixClassEvent.getName());
	}

	@Override
	public int hashCode() {
		// Uses the same parts as equals, with the name lower-cased in a fixed locale.
		return Objects.hash(getSellarixClass(), getName().toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String toString() {
		// Example: "PROPATH:proj:a.b.Foo.Changed"; parameters are not shown.
		return getSellarixClass() + "." + getName();
	}

	@Override
	public void accept(ISellarixClassMemberVisitor visitor) {
		visitor.visit(this);
	}
}
