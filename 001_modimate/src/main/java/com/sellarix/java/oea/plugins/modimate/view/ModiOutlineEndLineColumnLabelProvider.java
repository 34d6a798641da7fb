package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * "To line" column of the outline: the editor line (counted from 1) an occurrence ends on;
 * grouping nodes stay empty.
 */
public class ModiOutlineEndLineColumnLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IOutlineOccurrence) {
			// The model counts lines from 0, as the document does.
			return String.valueOf(((IOutlineOccurrence) element).getEndLine() + 1);
		}
		// Grouping nodes, like anything else that is not an occurrence (null included), have no
		// lines and get an empty cell.
		return "";
	}
}
