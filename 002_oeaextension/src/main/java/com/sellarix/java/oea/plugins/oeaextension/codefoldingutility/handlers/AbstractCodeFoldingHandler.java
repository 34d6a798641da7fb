/*
 * Gives the code-folding command handlers one shared way to find the editor they act on, by
 * walking the workbench's active window, then page, then editor.
 */
package com.sellarix.java.oea.plugins.oeaextension.codefoldingutility.handlers;

import com.openedge.pdt.text.editor.OETextEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractCodeFoldingHandler extends AbstractHandler {

	/**
	 * Returns the active editor when it is an ABL editor, else null.
	 */
	protected OETextEditor getOETextEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// A missing window or page passes null along instead of throwing, so with no workbench
		// focus the caller simply gets null.
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		return editor instanceof OETextEditor ? (OETextEditor) editor : null;
	}
}
