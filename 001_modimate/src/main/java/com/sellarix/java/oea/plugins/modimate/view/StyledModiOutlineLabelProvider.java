package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;

import org.eclipse.jface.viewers.StyledString;

/**
 * One-column label of the quick outline: the element's label, the editor lines of an occurrence
 * and the description, as the outline view shows them in its columns.
 */
public class StyledModiOutlineLabelProvider extends TreeColumnLabelProvider {

	/**
	 * When set, the descriptions of text search occurrences (their source line) are shown without
	 * surrounding whitespace.
	 */
	private boolean trimSearchResults = false;

	@Override
	public StyledString getStyledText(Object element) {
		StyledString styledString = new StyledString(getText(element));
		if (element instanceof IOutlineOccurrence) {
			// Lines counted from 1, as the editor shows them
			IOutlineOccurrence occurrence = (IOutlineOccurrence) element;
			String lines = String.valueOf(occurrence.getStartLine() + 1);
			if (occurrence.getEndLine() > occurrence.getStartLine()) {
				lines += "-" + (occurrence.getEndLine() + 1);
			}
			styledString.append(" [" + lines + "]", StyledString.COUNTER_STYLER);
		}
		if (element instanceof ITreeElement) {
			String description = ((ITreeElement) element).getDescription();
			// Trimming applies only to text search occurrences; a description trimmed to nothing
			// is then dropped below.
			if (description != null && trimSearchResults && element instanceof TextSearchOccurrence) {
				description = description.trim();
			}
			if (description != null && !description.isEmpty()) {
				styledString.append(" - " + description, StyledString.DECORATIONS_STYLER);
			}
		}
		return styledString;
	}

	public void setTrimSearchResults(boolean trimSearchResults) {
		this.trimSearchResults = trimSearchResults;
	}
}
