/*
 * Turns a List input into the tree's top-level elements, then walks the tree through each
 * ITreeElement's children and parent. Any input or element of another type has no elements, no
 * parent and no children. inputChanged does nothing, so the provider keeps no state that depends
 * on the input.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for trees of {@link ITreeElement}s; the viewer input is the list of top-level
 * elements.
 */
public class TreeContentProvider implements ITreeContentProvider {

	/**
	 * One shared empty array is returned for unknown input and elements, so no array is made per
	 * call.
	 */
	private static Object[] noElements = {};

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
		if (parentElement instanceof ITreeElement) {
			return ((ITreeElement) parentElement).getChildren().toArray();
		} else {
			return noElements;
		}
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof ITreeElement) {
			return ((ITreeElement) element).getParent();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ITreeElement) {
			// An element counts as expandable exactly when its child list is not empty.
			return !((ITreeElement) element).getChildren().isEmpty();
		} else {
			return false;
		}
	}
}
