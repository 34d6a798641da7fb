package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A member called with parameters (constructor, method, event); one Parameter element each.
 */
public abstract class SellarixClassMemberWithParameters extends SellarixClassMember {

	/**
	 * Empty by default, so a member with no Parameter elements has an empty list. JAXB fills it in
	 * document order, and signatures depend on that order.
	 */
	private List<SellarixClassInvokationParameter> parameters = new ArrayList<>();

	@XmlElement(name = "Parameter")
	public List<SellarixClassInvokationParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<SellarixClassInvokationParameter> parameters) {
		this.parameters = parameters;
	}
}
