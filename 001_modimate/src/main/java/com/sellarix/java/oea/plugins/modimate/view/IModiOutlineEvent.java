package com.sellarix.java.oea.plugins.modimate.view;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorPart;

/**
 * Event of an outline change: its kind, the editor with its path and workspace file (either may be
 * null), the outline data of that path and an optional element to select.
 */
public interface IModiOutlineEvent {

	/**
	 * Tells which kind of change happened.
	 */
	public ModiOutlineEventType getEventType();

	public IPath getPath();

	public IFile getFile();

	public IEditorPart getEditor();

	/**
	 * Outline data of the path from getPath.
	 */
	public IPathOutlineData getData();

	/**
	 * Element to select after the change, or null.
	 */
	public Object getSelectionHint();
}
