/*
 * Feeds a JFace tree viewer whose input is a List: the list's items become the root rows, and each
 * IOutlineElement supplies its own children and parent. Any other input or element yields the
 * shared empty array or a null parent, so the viewer shows nothing for it. The provider keeps no
 * state, so inputChanged has nothing to do.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ModiOutlineContentProvider implements ITreeContentProvider {

	/**
	 * Shared empty result returned for unsupported objects; it has no slots, so callers cannot
	 * change it.
	 */
	private static Object[] noElements = {};
	
	public void dispose() {
		// nothing to dispose here
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		} else {
			return noElements;
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IOutlineElement) {
			return ((IOutlineElement) parentElement).getChildren().toArray();
		} else {
			return noElements;
		}
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IOutlineElement) {
			return ((IOutlineElement) element).getParent();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof IOutlineElement) {
			return !((IOutlineElement) element).getChildren().isEmpty();
		} else if (element instanceof List) {
			if (((List<?>) element).size() > 0) {
				return true;
			} else {
				return false; 
			}
		} else {
			return false;
		}
	}

}
