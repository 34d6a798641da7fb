package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Represents a modification block.
 *
 */
public class ModificationOccurrence extends AbstractOutlineBlockOccurrence {

	/**
	 * The parent modification.
	 */
	protected Modification modification = null;
	/**
	 * The header entry indicator.
	 */
	protected boolean headerEntry = false;
	/**
	 * The owner of the modification.
	 */
	protected String developer = "";
	/**
	 * Each entry is one description line; getDescription joins them with single spaces, so ["a",
	 * "b"] reads as "a b".
	 */
	protected List<String> descriptionLines = new ArrayList<String>();

	/**
	 * Returned directly by getChildren, so callers share this list and can change it.
	 */
	protected List<IOutlineElement> children = new ArrayList<>();
	
	/**
	 * Creates a ModificationOccurrence.
	 *
	 * @param modification the parent modification.
	 */
	public ModificationOccurrence(Modification modification) {
		this.modification = modification;
	}

	/**
	 * Gets the modification.
	 *
	 * @return the modification.
	 */
	public Modification getModification() {
		return modification;
	}
	
	/**
	 * Returns the header entry indicator.
	 *
	 * @return the indicator.
	 */
	public boolean isHeaderEntry() {
		return headerEntry;
	}

	/**
	 * Sets the header entry indicator.
	 *
	 * @param headerEntry the indicator to set.
	 */
	public void setHeaderEntry(boolean headerEntry) {
		this.headerEntry = headerEntry;
	}
	
	/**
	 * Gets the developer.
	 *
	 * @return the developer.
	 */
	public String getDeveloper() {
		return developer;
	}

	/**
	 * Sets the developer.
	 *
	 * @param developer the developer to set.
	 */
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	
	@Override
	public void setDescription(String moddesc) {
		// Replaces all lines with one, so a later getDescription returns exactly this value.
		descriptionLines.clear();
		descriptionLines.add(moddesc);
	}
	
	@Override
	public String getDescription() {
		if (descriptionLines.size() == 1) {
			return descriptionLines.get(0);
		} else if (descriptionLines.size() == 0) {
			return "";
		} else {
			StringBuilder modDesc = new StringBuilder();
			for (String descLine : descriptionLines) {
				if (modDesc.length() > 0) {
					modDesc.append(" ");
				}
				modDesc.append(descLine);
			}
			return modDesc.toString();
		}
	}
	
	/**
	 * Returns the live list, so lines added here are picked up by getDescription.
	 */
	public List<String> getDescriptionLines() {
		return descriptionLines;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		return children;
	}

	/**
	 * Equality uses the parent, modification, developer (ignoring case), start and end; the header
	 * flag and the description do not count.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof ModificationOccurrence)) {
			return false;
		} else {
			// compare all properties
			ModificationOccurrence modOccurrence = (ModificationOccurrence)object;
			if (!getParent().equals(modOccurrence.getParent()) || !modification.equals(modOccurrence.getModification())
					|| !developer.equalsIgnoreCase(modOccurrence.getDeveloper()) || 
					getStart() != modOccurrence.getStart() || getEnd() != modOccurrence.getEnd()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		// create a hash code by parent, modification, developer, start and end
		return Objects.hash(getParent(), modification, developer.toLowerCase(Locale.ENGLISH), getStart(), getEnd());
	}

	@Override
	public String toString() {
		String value = modification + " " + developer;
		if (!getDescription().isEmpty()) {
			value += " " + getDescription();
		}
		return value;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}
}
