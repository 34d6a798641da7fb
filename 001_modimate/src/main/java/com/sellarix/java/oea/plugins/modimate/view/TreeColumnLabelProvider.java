/*
 * Supplies a tree column's text, styled text, image and tool tip by asking each ITreeElement for
 * its label, image and tool tip. Any other object gets an empty text and a null image and tool
 * tip.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Label, image and tool-tip of {@link ITreeElement}s in a tree column.
 */
public class TreeColumnLabelProvider extends ColumnLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	@Override
	public StyledString getStyledText(Object element) {
		// The styled text has no styles; it is only the plain text from getText, so both kinds of
		// renderer show the same label.
		return new StyledString(getText(element));
	}

	@Override
	public String getText(Object element) {
		if (element instanceof ITreeElement) {
			String label = ((ITreeElement) element).getLabel();
			// A null label becomes "", so callers always get a string.
			return label == null ? "" : label;
		}
		return "";
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof ITreeElement) {
			return ((ITreeElement) element).getImage();
		}
		return null;
	}

	@Override
	public String getToolTipText(Object element) {
		if (element instanceof ITreeElement) {
			return ((ITreeElement) element).getToolTip();
		}
		return null;
	}
}
