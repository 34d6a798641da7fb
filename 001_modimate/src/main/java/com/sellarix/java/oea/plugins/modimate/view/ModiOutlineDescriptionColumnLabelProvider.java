/*
 * Supplies the description column text for outline rows, taken from each IOutlineElement's
 * description, and null for any other object. When trimming is on, only text search occurrences
 * have leading and trailing whitespace removed; every other element's description is returned
 * unchanged.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ModiOutlineDescriptionColumnLabelProvider extends ColumnLabelProvider {

	/**
	 * Off by default, and changed only through setTrimSearchResults.
	 */
	protected boolean trimSearchResults = false;

	@Override
	public String getText(Object element) {
		if (element instanceof IOutlineElement) {
			IOutlineElement outlineElement = (IOutlineElement)element;
			String description = outlineElement.getDescription();
			if (trimSearchResults) {
				if (element instanceof TextSearchOccurrence)
					description = description.trim();
			}
			return description;
		} else {
			return null;
		}
	}

	public boolean isTrimSearchResults() {
		return trimSearchResults;
	}

	public void setTrimSearchResults(boolean trimSearchResults) {
		this.trimSearchResults = trimSearchResults;
	}
	
}
