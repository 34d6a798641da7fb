package com.sellarix.java.oea.plugins.modimate.view;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Styled cell label provider that is also an {@link ILabelProvider}, so pattern filters of
 * filtered trees can match the plain text of the styled label.
 */
public class ModiDelegatingStyledCellLabelProvider extends DelegatingStyledCellLabelProvider implements ILabelProvider {

	public ModiDelegatingStyledCellLabelProvider(IStyledLabelProvider labelProvider) {
		super(labelProvider);
	}

	@Override
	public String getText(Object element) {
		// Drops the styles but keeps the shown text, so a pattern filter matches exactly what the
		// user sees.
		return getStyledText(element).getString();
	}
}
