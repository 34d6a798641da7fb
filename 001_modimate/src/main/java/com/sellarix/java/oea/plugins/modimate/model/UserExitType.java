package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Outline root of the user exits of one custom level (C, U, Q, X, Y); its children are the user
 * exit occurrences.
 */
public class UserExitType extends AbstractOutlineElement {

	/**
	 * The constructor replaces this default; the level must not be null, because equals and
	 * hashCode call methods on it.
	 */
	private String customLevel = "";
	private List<UserExitOccurrence> userExits = new ArrayList<>();

	public UserExitType(String customLevel) {
		this.customLevel = customLevel;
	}

	public String getCustomLevel() {
		return customLevel;
	}

	/**
	 * Returns the live list; the factory adds new user exit occurrences to it.
	 */
	public List<UserExitOccurrence> getUserExits() {
		return userExits;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		// The same live list as getUserExits, so additions show in the outline at once.
		return userExits;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Levels are compared ignoring case, as the user exit parser keys them.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof UserExitType) {
			// Only the level counts, so two types with different user exit lists but the levels
			// "c" and "C" are equal.
			return this.customLevel.equalsIgnoreCase(((UserExitType) object).getCustomLevel());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Lower-cased with a fixed locale, so this agrees with equalsIgnoreCase whatever the
		// default locale is.
		return Objects.hash(this.customLevel.toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String toString() {
		return this.customLevel;
	}
}
