/*
 * Orders modification types for sorting: nulls go last, known names rank by a fixed priority
 * table, and types with the same priority fall back to case-insensitive alphabetical order of
 * their names.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

public class ModificationTypeComparator implements Comparator<ModificationType>, Serializable {

	private static final long serialVersionUID = 3676787778883931114L;

	@Override
	public int compare(ModificationType modType1, ModificationType modType2) {

		if (modType1 == null && modType2 == null) {
			return 0;
		} else if (modType1 == null) {
			return 1;
		} else if (modType2 == null) {
			return -1;
		}

		Integer prio1 = getPrio(modType1);
		Integer prio2 = getPrio(modType2);
		// Every name outside the table gets Integer.MAX_VALUE, so all unknown types tie here and
		// sort alphabetically after the five known ones; "MO" and "mo" compare equal.
		if (prio1.equals(prio2)) {
			return modType1.getName().toLowerCase(Locale.ENGLISH).compareTo(modType2.getName().toLowerCase(Locale.ENGLISH));
		} else {
			return prio1.compareTo(prio2);
		}
	}
	
	private int getPrio(ModificationType modType) {
		switch (modType.getName().toLowerCase(Locale.ENGLISH)) {
		case "mo": return 1;
		case "umo": return 2;
		case "sp": return 3;
		case "ca": return 4;
		case "cs": return 5;
		default: return Integer.MAX_VALUE;
		}
	}
	
}
