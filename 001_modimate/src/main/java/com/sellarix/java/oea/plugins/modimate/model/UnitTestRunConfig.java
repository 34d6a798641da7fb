/*
 * JAXB mapping of a test run configuration: a Config root with one Class element per entry, built
 * from whole classes or from single methods.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@XmlRootElement(name = "Config")
public class UnitTestRunConfig {

	private ArrayList<UnitTestRunClass> unitTestRunClasses = new ArrayList<>();

	@XmlElement(name = "Class")
	public ArrayList<UnitTestRunClass> getUnitTestRunClasses() {
		return unitTestRunClasses;
	}

	public void setUnitTestRunClasses(ArrayList<UnitTestRunClass> unitTestRunClasses) {
		this.unitTestRunClasses = unitTestRunClasses;
	}

	/**
	 * Each call appends a new entry without merging, so adding a class twice, or a method of a
	 * class already added, gives separate Class elements.
	 */
	public void addSellarixClass(SellarixClass sellarixClass) {
		unitTestRunClasses.add(new UnitTestRunClass(sellarixClass));
	}

	public void addAllProaphaClasses(Collection<SellarixClass> sellarixClasses) {
		for (SellarixClass sellarixClass : sellarixClasses) {
			addSellarixClass(sellarixClass);
		}
	}

	public void addProaphaClassMethod(SellarixClassMethod sellarixClassMethod) {
		unitTestRunClasses.add(new UnitTestRunClass(sellarixClassMethod));
	}

	/**
	 * Methods are grouped by their SellarixClass using its equals and hashCode, so each class
	 * yields one entry. This also keeps the UnitTestRunClass same-class check from throwing. The
	 * order of entries follows HashMap iteration, not the input order, while the methods inside
	 * each entry keep their input order. For example, m1 and m2 of class A plus m3 of class B give
	 * two entries: A with m1 and m2, and B with m3.
	 */
	public void addAllProaphaClassMethods(Collection<SellarixClassMethod> sellarixClassMethods) {
		HashMap<SellarixClass, List<SellarixClassMethod>> classMethodsMap = new HashMap<>();

		for (SellarixClassMethod sellarixClassMethod : sellarixClassMethods) {
			List<SellarixClassMethod> classMethods = classMethodsMap.get(sellarixClassMethod.getSellarixClass());
			if (classMethods == null) {
				classMethods = new ArrayList<>();
				classMethodsMap.put(sellarixClassMethod.getSellarixClass(), classMethods);
			}
			classMethods.add(sellarixClassMethod);
		}

		for (SellarixClass sellarixClass : classMethodsMap.keySet()) {
			List<SellarixClassMethod> sellarixClassMethodList = classMethodsMap.get(sellarixClass);
			unitTestRunClasses.add(new UnitTestRunClass(sellarixClassMethodList));
		}
	}
}
