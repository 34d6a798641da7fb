/*
 * Represents a named history entry in an outline tree. Each entry is attached to a
 * FileProjectHistoryRoot and keeps its own list of child outline elements. Equality combines the
 * root, the name ignoring case, and the inherited start and end positions. Visitors are dispatched
 * to their overload for this type.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FileProjectHistoryEntry extends AbstractOutlineOccurrence {
	
	private FileProjectHistoryRoot fileProjectHistoryRoot = null;
	private String name = "";
	/**
	 * getChildren returns this list itself rather than a copy, so callers add children by changing
	 * the returned list; it starts empty.
	 */
	private List<IOutlineElement> children = new ArrayList<IOutlineElement>();
	
	public FileProjectHistoryEntry(FileProjectHistoryRoot fileProjectHistoryRoot, String name) {
		this.fileProjectHistoryRoot = fileProjectHistoryRoot;
		this.name = name;
	}

	public FileProjectHistoryRoot getFileProjectHistoryRoot() {
		return fileProjectHistoryRoot;
	}

	public void setFileProjectHistoryRoot(FileProjectHistoryRoot fileProjectHistoryRoot) {
		this.fileProjectHistoryRoot = fileProjectHistoryRoot;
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
		if (object != null && object instanceof FileProjectHistoryEntry) {
			FileProjectHistoryEntry occurrence = (FileProjectHistoryEntry) object;
			// Entries match only when all four parts agree. For example, names "Build" and "build"
			// under equal roots with the same start and end are equal.
			if (this.fileProjectHistoryRoot.equals(occurrence.getFileProjectHistoryRoot()) && this.name.equalsIgnoreCase(occurrence.getName()) && this.getStart() == occurrence.getStart() && this.getEnd() == occurrence.getEnd()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The name is lowercased with a fixed locale, so names that differ only in case hash
		// alike, as equals treats them, whatever the default locale.
		return Objects.hash(this.fileProjectHistoryRoot, this.name.toLowerCase(Locale.ENGLISH), this.getStart(), this.getEnd());
	}

	@Override
	public String toString() {
		// The label comes from the inherited getLabel, not from the name field.
		return this.getLabel();
	}
}
