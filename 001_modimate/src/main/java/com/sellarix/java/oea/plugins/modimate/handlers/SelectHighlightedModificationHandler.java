/*
 * Command handler that reads the active editor's path and selection through ModiMateTools and asks
 * the shared ModiSelectionManager which modification occurrence lies there. It then hands that
 * occurrence's Modification to the shared ModiAnnotationManager as the highlighted modification.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.view.ModiAnnotationManager;
import com.sellarix.java.oea.plugins.modimate.view.ModiSelectionManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for selecting a highlighted modification.
 */
public class SelectHighlightedModificationHandler extends AbstractHandler {

	/**
	 * Constructor
	 */
	public SelectHighlightedModificationHandler() {
		super();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
	    IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
	    ModiSelectionManager.ModiSelection selection = ModiSelectionManager.getDefault().getModiSelection(ModiMateTools.getPath(editorPart), ModiMateTools.getSelection(editorPart));
	    Modification modification = null;
	    // With no occurrence at the selection, modification stays null, and null is still passed
	    // on below rather than the call being skipped.
	    if (selection.getModiOccurrence() != null) {
	        modification = selection.getModiOccurrence().getModification();
	    }
	    ModiAnnotationManager.getDefault().setHighlightedModification(modification);
		// Eclipse handlers return null from execute, since the result value is reserved.
		return null;
	}

}
