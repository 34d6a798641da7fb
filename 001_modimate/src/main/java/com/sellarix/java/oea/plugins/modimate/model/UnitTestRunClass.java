/*
 * JAXB mapping of one class to run tests on: a Name attribute holding the class's relative file
 * path and optional Method elements that limit the run to those methods.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.Collection;

public class UnitTestRunClass {

	private String className = "";
	private ArrayList<UnitTestRunClassMethod> unitTestRunClassMethods = new ArrayList<>();

	/**
	 * JAXB needs this no-argument constructor to unmarshal.
	 */
	public UnitTestRunClass() {
	}

	public UnitTestRunClass(SellarixClass sellarixClass) {
		// A whole class lists no methods.
		this.className = sellarixClass.getRelativeFilePath();
	}

	public UnitTestRunClass(SellarixClassMethod sellarixClassMethod) {
		this.className = sellarixClassMethod.getSellarixClass().getRelativeFilePath();
		unitTestRunClassMethods.add(new UnitTestRunClassMethod(sellarixClassMethod));
	}

	/**
	 * The first method sets the class path; a method from any other path throws
	 * IllegalArgumentException. For example, methods from a.cls, a.cls and b.cls fail at the
	 * third. An empty collection leaves the name empty and the list empty.
	 */
	public UnitTestRunClass(Collection<SellarixClassMethod> sellarixClassMethods) {
		for (SellarixClassMethod sellarixClassMethod : sellarixClassMethods) {
			if (className.isEmpty()) {
				className = sellarixClassMethod.getSellarixClass().getRelativeFilePath();
			} else if (!this.className.equals(sellarixClassMethod.getSellarixClass().getRelativeFilePath())) {
				throw new IllegalArgumentException("All Methods must be part of the same class");
			}

			unitTestRunClassMethods.add(new UnitTestRunClassMethod(sellarixClassMethod));
		}
	}

	@XmlAttribute(name = "Name")
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@XmlElement(name = "Method")
	public ArrayList<UnitTestRunClassMethod> getUnitTestRunClassMethods() {
		return unitTestRunClassMethods;
	}

	public void setUnitTestRunClassMethods(ArrayList<UnitTestRunClassMethod> unitTestRunClassMethods) {
		this.unitTestRunClassMethods = unitTestRunClassMethods;
	}
}
