package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;

import org.eclipse.ui.IEditorPart;

/**
 * Event of a selection change in an editor: the innermost outline occurrence and the innermost
 * modification occurrence at the caret (either may be null).
 */
public interface IModiSelectionEvent {

	public IEditorPart getEditor();

	/**
	 * Innermost outline occurrence at the caret, or null.
	 */
	public IOutlineOccurrence getOccurrence();

	/**
	 * Innermost modification occurrence at the caret, or null.
	 */
	public ModificationOccurrence getModiOccurrence();
}
