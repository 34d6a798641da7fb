/*
 * Sets up a tree viewer with an English and a German label column plus a PatternFilter, loads
 * three terms into it, and reads back which rows remain for each pattern.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.model.Term;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.PatternFilter;
import org.junit.jupiter.api.Test;

class TerminologyFilterTest {

	@Test
	void patternMatchesTheGermanOrTheEnglishWordAndTheColumnsShowEach() {
		Shell shell = new Shell(Display.getDefault());
		try {
			// set up as the view does: English column, German column, pattern anywhere in a word
			TreeViewer viewer = new TreeViewer(shell);
			viewer.setContentProvider(new TreeContentProvider());
			new TreeViewerColumn(viewer, SWT.LEFT).setLabelProvider(new TerminologyLabelProvider(Locale.ENGLISH));
			new TreeViewerColumn(viewer, SWT.LEFT).setLabelProvider(new TerminologyLabelProvider(Locale.GERMAN));
			PatternFilter filter = new PatternFilter();
			// Both "schein" and "voice" begin partway through a word, so they match only because
			// the leading wildcard is switched on.
			filter.setIncludeLeadingWildcard(true);
			viewer.addFilter(filter);
			viewer.setInput(List.of(term("Kunde", "Customer"), term("Lieferschein", "Delivery Note"), term("Rechnung", "Invoice")));

			assertEquals(List.of("Delivery Note|Lieferschein"), shown(viewer, filter, "schein"));
			assertEquals(List.of("Invoice|Rechnung"), shown(viewer, filter, "voice"));
			// only the words count, not the languages' names or codes
			assertEquals(List.of(), shown(viewer, filter, "en"));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A term maps each locale to its word.
	 */
	private static Term term(String german, String english) {
		Term term = new Term();
		term.put(Locale.GERMAN, german);
		term.put(Locale.ENGLISH, english);
		return term;
	}

	/**
	 * After the pattern is set, the viewer has to be refreshed before the filter applies; each row
	 * is read as the English text, then the German text.
	 */
	private static List<String> shown(TreeViewer viewer, PatternFilter filter, String pattern) {
		filter.setPattern(pattern);
		viewer.refresh();
		List<String> rows = new ArrayList<>();
		for (TreeItem item : viewer.getTree().getItems()) {
			rows.add(item.getText(0) + "|" + item.getText(1));
		}
		return rows;
	}
}
