/*
 * Outline node for one text search, placed under a TextSearchType, whose children are the
 * occurrences found for that search. Its identity is the search id captured when the node is
 * built.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TextSearchInstance extends AbstractOutlineElement{
	
	private TextSearchType textSearchType = null;
	private int id = 0;
	private TextSearch textSearch = null;
	private List<TextSearchOccurrence> searchResults = new ArrayList<>();

	public TextSearchInstance(TextSearchType textSearchType, TextSearch textSearch) {
		this.textSearchType = textSearchType;
		this.textSearch = textSearch;
		// The id is copied once, and setTextSearch does not change it, so equality stays tied to
		// the first search.
		this.id = textSearch.getId();
	}
	
	public TextSearchType getTextSearchType() {
		return textSearchType;
	}
	
	public int getId() {
		return id;
	}
	
	public TextSearch getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(TextSearch textSearch) {
		this.textSearch = textSearch;
	}

	public List<TextSearchOccurrence> getSearchResults() {
		return searchResults;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		return searchResults;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * Only the id counts, so two instances with the same id are equal even under different types
	 * or with different searches.
	 */
	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof TextSearchInstance) {
			TextSearchInstance instance = (TextSearchInstance) object;

			if (id == instance.getId()) {
				return true;
			}
			return false;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}
	
	@Override
	public String toString() {
		// Shows the search and its id, or "empty search" when there is no search.
		return (textSearch != null ? textSearch : "empty search") + " " + id;
	}
}
