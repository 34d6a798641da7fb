package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TodoRoot extends AbstractOutlineElement{
	
	private String name = "";
	private List<TodoOccurrence> children = new ArrayList<>();
	
	public TodoRoot(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TodoOccurrence> getToDos() {
		return children;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		return children;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof TodoRoot) {
			// Names that differ only in case make equal roots.
			return this.getName().equalsIgnoreCase(((TodoRoot)object).getName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Lower-cased with English locale to agree with equalsIgnoreCase; changing the name with
		// setName while the root is a key in a hash collection moves its hash, so lookups no
		// longer find it.
		return Objects.hash(this.getName().toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
