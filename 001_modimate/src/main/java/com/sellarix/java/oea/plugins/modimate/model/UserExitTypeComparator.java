package com.sellarix.java.oea.plugins.modimate.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders user exit types by the order of the custom levels (C, U, Q, X, Y), unknown levels after
 * them by name ignoring case; nulls go last.
 */
public class UserExitTypeComparator implements Comparator<UserExitType>, Serializable {

	/**
	 * Serializable, so collections that are serialized with this comparator stay serializable.
	 */
	private static final long serialVersionUID = -2650853427166400297L;

	@Override
	public int compare(UserExitType userExitType1, UserExitType userExitType2) {

		if (userExitType1 == null && userExitType2 == null) {
			return 0;
		} else if (userExitType1 == null) {
			return 1;
		} else if (userExitType2 == null) {
			return -1;
		}

		int prio1 = getPrio(userExitType1);
		int prio2 = getPrio(userExitType2);
		if (prio1 == prio2) {
			// Equal ranks happen for unknown levels and for the same known level; names compared
			// lower-case, so "c" and "C" give 0.
			return userExitType1.getCustomLevel().toLowerCase(Locale.ENGLISH).compareTo(userExitType2.getCustomLevel().toLowerCase(Locale.ENGLISH));
		}
		// Integer.compare, not subtraction, since unknown levels rank Integer.MAX_VALUE and a
		// difference would overflow.
		return Integer.compare(prio1, prio2);
	}

	/**
	 * The position of the level in CustomLevel; levels not listed there share the lowest rank.
	 */
	private int getPrio(UserExitType userExitType) {
		// A match ignores case, so "c" and "C" get the same rank.
		for (CustomLevel customLevel : CustomLevel.values()) {
			if (customLevel.getName().equalsIgnoreCase(userExitType.getCustomLevel())) {
				return customLevel.ordinal();
			}
		}
		// Puts every unknown level after all known ones.
		return Integer.MAX_VALUE;
	}

}
