/*
 * Top node of a file project history outline, holding its FileProjectHistoryEntry children in
 * insertion order. Roots compare equal when their names match ignoring case, and entries rely on
 * this when comparing their roots.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FileProjectHistoryRoot extends AbstractOutlineElement {
	
	private String name = "";
	/**
	 * getHistoryEntries and getChildren both return this same list, so an entry added through one
	 * shows up through the other.
	 */
	private List<FileProjectHistoryEntry> historyEntries = new ArrayList<FileProjectHistoryEntry>();
	
	public FileProjectHistoryRoot(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<FileProjectHistoryEntry> getHistoryEntries() {
		return historyEntries;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		return this.historyEntries;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof FileProjectHistoryRoot) {
			return this.getName().equalsIgnoreCase(((FileProjectHistoryRoot) object).getName());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Lowercasing with a fixed locale keeps the hash in step with the case-insensitive equals.
		return Objects.hash(this.getName().toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String toString() {
		return this.getLabel();
	}
}
