package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.Term;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider of one column of the terminology view: the term's word in the column's language.
 */
public class TerminologyLabelProvider extends ColumnLabelProvider {

	private Locale locale = null;

	public TerminologyLabelProvider(Locale locale) {
		this.locale = locale;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof Term) {
			String word = ((Term) element).get(locale);
			// A term without a word for this column's locale shows an empty cell.
			return word == null ? "" : word;
		}
		return "";
	}
}
