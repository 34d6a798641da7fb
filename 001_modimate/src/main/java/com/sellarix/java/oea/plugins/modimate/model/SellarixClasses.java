package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the reply of get_class_info.p: one Class element per class.
 */
@XmlRootElement(name = "Classes")
public class SellarixClasses {

	/**
	 * Empty by default, so a reply with no Class elements gives an empty list, not null.
	 */
	private List<SellarixClass> classes = new ArrayList<>();

	@XmlElement(name = "Class")
	public List<SellarixClass> getClasses() {
		return classes;
	}

	public void setClasses(List<SellarixClass> classes) {
		this.classes = classes;
	}
}
