package com.sellarix.java.oea.plugins.modimate.preferences;

/**
 * FileLocator Pro's expression types for the searched contents and for the file names. The name is
 * what is stored in the preferences and appended to the "-c" or "-f" switch (giving "-ce?" or
 * "-fe?"), the label is what the preference page shows.
 */
public enum FilelLocatorExpressionType {

	/**
	 * No expression type: the switch is left out.
	 */
	NONE("", ""),
	/**
	 * The names are stored in the preferences. If one is renamed, saved values no longer match and
	 * the converter reads them as NONE.
	 */
	BOOLEAN("eb", "Boolean"),
	REGULAR_EXPRESSION("er", "Regular Expression"),
	MULTI_LINE_REGEX("em", "Multi-line Regular Expression"),
	PLAIN_TEXT("ep", "Plain Text"),
	BOOLEAN_REGEX("ex", "Boolean RegEx"),
	WHOLE_WORD("ew", "Whole Word"),
	FILE_HASH("eh", "File Hash"),
	FUZZY("ef", "Fuzzy"),
	DOS("ed", "DOS Expression");

	/**
	 * Each name is appended to the switch, so "er" after "-c" gives "-cer".
	 */
	private final String name;
	private final String label;

	private FilelLocatorExpressionType(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
