package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * One method to run in a class entry of the test run configuration, written as a Method element
 * with a Name attribute.
 */
public class UnitTestRunClassMethod {

	/**
	 * Stays empty when the Name attribute is absent.
	 */
	private String methodName = "";

	/**
	 * Needed by JAXB.
	 */
	public UnitTestRunClassMethod() {
	}

	/**
	 * Only the name is kept, so all overloads of a method give the same entry.
	 */
	public UnitTestRunClassMethod(SellarixClassMethod sellarixClassMethod) {
		this.methodName = sellarixClassMethod.getName();
	}

	@XmlAttribute(name = "Name")
	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
