/*
 * Command handler that unfolds the current OpenEdge editor's projection regions when the command
 * runs.
 */
package com.sellarix.java.oea.plugins.oeaextension.codefoldingutility.handlers;

import com.openedge.pdt.text.editor.OETextEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ExpandAllHandler extends AbstractCodeFoldingHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		final OETextEditor editor = getOETextEditor();
		if (editor != null) {
			// Offset 0 through the document's length spans the whole text; when no editor is
			// found, nothing changes and null is returned.
			editor.getOESourceViewer().getProjectionAnnotationModel().expandAll(0, editor.getDocument().getLength());
		}
		return null;
	}

}
