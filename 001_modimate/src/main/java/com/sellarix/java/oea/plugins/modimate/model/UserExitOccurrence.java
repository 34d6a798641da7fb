/*
 * Outline occurrence of a user exit at a text range, named by a base name and a name and holding
 * the modification occurrences found inside it as children. Equality uses the exit type, both
 * names ignoring case and the offsets; the occurrence kind is not part of it.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class UserExitOccurrence extends AbstractOutlineOccurrence {
	
	private UserExitType userExitType = null;
	private UserExitOccurrenceType occurrenceType = null;
	private String baseName = "";
	private String name = "";
	/**
	 * Starts as true, and only setEmpty changes it.
	 */
	private boolean empty = true;
	
	private List<ModificationOccurrence> modificationOccurrences = new ArrayList<ModificationOccurrence>();

	public UserExitType getUserExitType() {
		return userExitType;
	}

	public UserExitOccurrence(UserExitOccurrenceType occurrenceType, UserExitType userExitType, String baseName, String name) {
		this.occurrenceType = occurrenceType;
		this.userExitType = userExitType;
		this.baseName = baseName;
		this.name = name;
	}
	
	public UserExitOccurrenceType getOccurrenceType() {
		return occurrenceType;
	}

	public void setOccurrenceType(UserExitOccurrenceType occurrenceType) {
		this.occurrenceType = occurrenceType;
	}

	public String getBaseName() {
		return baseName;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public List<ModificationOccurrence> getModificationOccurrences() {
		return modificationOccurrences;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		return modificationOccurrences;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof UserExitOccurrence) {
			UserExitOccurrence occurrence = (UserExitOccurrence) object;
			
			// The occurrence type is not compared, so a REFERENCE and a DEFINITION with the same
			// exit type, names and offsets are equal.
			if (userExitType.equals(occurrence.getUserExitType())
					&& baseName.equalsIgnoreCase(occurrence.getBaseName())
					&& name.equalsIgnoreCase(occurrence.getName())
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
		// Both names are lower-cased with English locale so names that differ only in case hash
		// alike, matching equalsIgnoreCase.
		return Objects.hash(this.userExitType, baseName.toLowerCase(Locale.ENGLISH), name.toLowerCase(Locale.ENGLISH), getStart(), getEnd());
	}
	
	@Override
	public String toString() {
		// The base name goes in braces before the name, so base "Save" and name "Before" give
		// "{Save}_Before".
		return String.format("{%s}_%s", baseName, name);
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}
}
