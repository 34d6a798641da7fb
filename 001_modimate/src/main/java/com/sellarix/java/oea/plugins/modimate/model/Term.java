package com.sellarix.java.oea.plugins.modimate.model;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One entry of the terminology: its word in each language.
 */
public class Term {

	/**
	 * Keeps the order in which words were put, so toString lists them in that order; putting the
	 * same locale again replaces its word in place.
	 */
	private Map<Locale, String> words = new LinkedHashMap<Locale, String>();

	public void put(Locale locale, String word) {
		words.put(locale, word);
	}

	public String get(Locale locale) {
		// Null when the term has no word in that locale.
		return words.get(locale);
	}

	/**
	 * The words in all languages, separated by a space: the text the view's pattern filter matches.
	 */
	@Override
	public String toString() {
		return String.join(" ", words.values());
	}
}
