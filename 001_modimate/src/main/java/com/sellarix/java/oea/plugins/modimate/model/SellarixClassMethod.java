package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * One method of a class as read from a Method element.
 */
public class SellarixClassMethod extends SellarixClassMemberWithParameters {

	private String returnType = "";
	private int returnExtent = 0;
	private boolean isStatic = false;
	/**
	 * XmlTransient, so it is never read from XML; it stays empty until the cross-reference fills
	 * it.
	 */
	private List<SellarixClassMethod> unitTestMethods = new ArrayList<>();

	/**
	 * Empty for a method that returns nothing (void).
	 */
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
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/**
	 * The unit test methods that call this method.
	 */
	@XmlTransient
	public List<SellarixClassMethod> getUnitTestMethods() {
		return unitTestMethods;
	}

	/**
	 * The parameters in order, each as its signature text (see
	 * {@link SellarixClassInvokationParameter#toString()}), comma-separated, as the unit test
	 * cross-reference gives the signature of an invoked method. Example: "input character,output
	 * integer[]"; a method without parameters gives "".
	 */
	public String getSignatureString() {
		StringBuilder signature = new StringBuilder();
		// List order counts: (input a, output b) gives a different signature than the reverse
		// order.
		for (SellarixClassInvokationParameter parameter : getParameters()) {
			// Commas go only between parameters, never after the last one.
			if (signature.length() > 0) {
				signature.append(",");
			}
			// append(Object) uses the parameter's toString, which is its lower-cased signature
			// text.
			signature.append(parameter);
		}
		return signature.toString();
	}

	/**
	 * JAXB calls this after reading the element, linking the method to its enclosing class.
	 */
	public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only a SellarixClass parent is linked; otherwise the class stays null.
		if (parent instanceof SellarixClass) {
			setSellarixClass((SellarixClass) parent);
		}
	}

	/**
	 * Overloads differ by their parameters, so class, name and parameters all count.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SellarixClassMethod)) {
			return false;
		}
		SellarixClassMethod sellarixClassMethod = (SellarixClassMethod) object;
		// List equals compares the parameters in order, each by position, name ignoring case, and
		// signature text.
		return Objects.equals(getSellarixClass(), sellarixClassMethod.getSellarixClass()) && getName().equalsIgnoreCase(sellarixClassMethod.getName())
				&& getParameters().equals(sellarixClassMethod.getParameters());
	}

	@Override
	public int hashCode() {
		// The list hash changes when parameters change, so the parameters must not change while
		// the method is held in a hash set or map.
		return Objects.hash(getSellarixClass(), getName().toLowerCase(Locale.ENGLISH), getParameters());
	}

	/**
	 * Example: "PROPATH:proj:a.b.Foo.Calc(input character)".
	 */
	@Override
	public String toString() {
		return getSellarixClass() + "." + getName() + "(" + getSignatureString() + ")";
	}

	@Override
	public void accept(ISellarixClassMemberVisitor visitor) {
		visitor.visit(this);
	}
}
