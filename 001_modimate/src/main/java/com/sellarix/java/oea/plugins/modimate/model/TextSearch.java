package com.sellarix.java.oea.plugins.modimate.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A text search defined by the user: the searched text and how it is matched (case sensitive, whole
 * word, regular expression), whether it applies to all files (global) or to one file, and whether
 * its hits are marked in the editor (annotated). Each search gets its own id.
 */
public class TextSearch {

	/**
	 * Shared by all searches. It is atomic, so searches created on different threads still get
	 * distinct ids; the first id is 1.
	 */
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	/**
	 * Fixed at construction and never reused within a session, but it restarts at 1 in each
	 * session, so it cannot identify a search across sessions.
	 */
	private final int id = NEXT_ID.getAndIncrement();
	private String searchText = "";
	private boolean caseSensitive = false;
	private boolean wholeWord = false;
	private boolean regularExpression = false;
	private boolean global = false;
	private boolean annotated = false;

	public int getId() {
		return id;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isWholeWord() {
		return wholeWord;
	}

	public void setWholeWord(boolean wholeWord) {
		this.wholeWord = wholeWord;
	}

	public boolean isRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(boolean regularExpression) {
		this.regularExpression = regularExpression;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public boolean isAnnotated() {
		return annotated;
	}

	public void setAnnotated(boolean annotated) {
		this.annotated = annotated;
	}

	@Override
	public String toString() {
		// Only the text is shown, so two searches with the same text but different options look
		// alike; tell them apart by id.
		return searchText;
	}
}
