package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.UserExitType;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter of the outline trees: hides the groups excluded by the element filter, and as switched
 * the modification header entries, the empty user exits and the modifications listed under user
 * exits. A modification, modification type or user exit level left with nothing to show is hidden
 * too. All switches start on, so nothing is hidden until the user says so.
 */
public class ModiOutlineViewerFilter extends ViewerFilter {
	/**
	 * Null means no element filter; only the three switches then decide.
	 */
	private ModiOutlineElementFilter elementFilter = null;
	private boolean showModHeaders = true;
	private boolean showEmptyUserExits = true;
	private boolean showUserExitModifications = true;

	/**
	 * Hands the elements of the outline about to be shown to the element filter, so its dialog
	 * offers their groups.
	 */
	public void refreshFilterValues(List<IOutlineElement> elements) {
		if (elementFilter != null) {
			elementFilter.setElements(elements);
		}
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// The element filter is checked first and overrides every switch, grouping levels
		// included.
		if (elementFilter != null && elementFilter.isFiltered(element)) {
			return false;
		}

		if (element instanceof ModificationOccurrence) {
			ModificationOccurrence occurrence = (ModificationOccurrence) element;
			if (occurrence.isHeaderEntry() && !showModHeaders) {
				return false;
			}
			// This switch hides only modifications listed under a user exit occurrence;
			// modifications elsewhere stay.
			if (occurrence.getParent() instanceof UserExitOccurrence && !showUserExitModifications) {
				return false;
			}
		} else if (element instanceof ModificationHeaderBlockOccurrence) {
			return showModHeaders;
		} else if (element instanceof UserExitOccurrence) {
			// With the switch off, a user exit is shown only when it is not empty.
			return showEmptyUserExits || !((UserExitOccurrence) element).isEmpty();
		} else if (element instanceof Modification || element instanceof ModificationType || element instanceof UserExitType) {
			// A grouping level is shown when at least one child passes this same filter, checked
			// recursively with the level as parent. With no children, or none passing, it is
			// hidden even with every switch on.
			for (ITreeElement child : ((ITreeElement) element).getChildren()) {
				if (select(viewer, element, child)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public ModiOutlineElementFilter getElementFilter() {
		return elementFilter;
	}

	public void setElementFilter(ModiOutlineElementFilter elementFilter) {
		this.elementFilter = elementFilter;
	}

	public boolean isShowModHeaders() {
		return showModHeaders;
	}

	public void setShowModHeaders(boolean showModHeaders) {
		this.showModHeaders = showModHeaders;
	}

	public boolean isShowEmptyUserExits() {
		return showEmptyUserExits;
	}

	public void setShowEmptyUserExits(boolean showEmptyUserExits) {
		this.showEmptyUserExits = showEmptyUserExits;
	}

	public boolean isShowUserExitModifications() {
		return showUserExitModifications;
	}

	public void setShowUserExitModifications(boolean showUserExitModifications) {
		this.showUserExitModifications = showUserExitModifications;
	}
}
