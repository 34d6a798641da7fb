package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TodoOccurrence extends AbstractOutlineOccurrence {
	
	private TodoRoot toDoRoot = null;
	private String name = "";
	private List<IOutlineElement> children = new ArrayList<>();

	public TodoOccurrence(TodoRoot toDoRoot, String name) {
		this.toDoRoot = toDoRoot;
		this.name = name;
	}

	public TodoRoot getToDoRoot() {
		return toDoRoot;
	}

	public void setToDoRoot(TodoRoot toDoRoot) {
		this.toDoRoot = toDoRoot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
		if (object != null && object instanceof TodoOccurrence) {
			TodoOccurrence occurrence = (TodoOccurrence) object;
			// Names differing only in case, such as "Fix" and "FIX", count as equal when the root
			// and offsets also match.
			if (this.toDoRoot.equals(occurrence.getToDoRoot())
					&& this.name.equalsIgnoreCase((occurrence.getName()))
					&& getStart() == occurrence.getStart()
					&& getEnd() == occurrence.getEnd()) {
				return true;
			}
			return false;
		}

		return false;
	}
	
	@Override
	public int hashCode() {
		// The name is lower-cased with a fixed English locale so names that differ only in case
		// usually hash alike, matching equalsIgnoreCase, and the result does not depend on the
		// default locale.
		return Objects.hash(this.toDoRoot, this.name.toLowerCase(Locale.ENGLISH), getStart(), getEnd());
	}

	@Override
	public String toString() {
		// Uses the label from the base class, not the name field.
		return getLabel();
	}
}
