package com.sellarix.java.oea.plugins.modimate.view;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the terminology view; the viewer input is the list of terms, shown as a flat
 * list.
 */
public class TerminologyContentProvider implements ITreeContentProvider {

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
		return noElements;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
