/*
 * Supplies tree cells with a label, optionally followed by its description in decoration style,
 * and an image, both taken from ITreeElement nodes.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class StyledTreeLabelProvider extends TreeColumnLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	/**
	 * Elements that are not ITreeElement yield an empty StyledString, and a null or empty
	 * description adds no " - " suffix.
	 */
	@Override
	public StyledString getStyledText(Object element) {
		StyledString styledString = new StyledString();
		if (element instanceof ITreeElement) {
			ITreeElement treeModel = (ITreeElement) element;
			styledString.append(treeModel.getLabel());
			if (treeModel.getDescription() != null) {
				String descriptionString = treeModel.getDescription();
				if (!descriptionString.isEmpty()) {
					styledString.append(" - " + descriptionString, StyledString.DECORATIONS_STYLER);
				}
			}
		}

		return styledString;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof ITreeElement) {
			return ((ITreeElement) element).getImage();
		}

		// Other element types fall back to the superclass image lookup.
		return super.getImage(element);
	}

}
