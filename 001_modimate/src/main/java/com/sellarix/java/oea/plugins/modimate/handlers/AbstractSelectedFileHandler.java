/*
 * Base for command handlers that act on files chosen from a context menu. execute takes the menu's
 * editor-input selection, or the menu selection if that is null, and processSelection hands each
 * workspace file in it to the subclass's processFile. Items that are neither file editor inputs
 * nor files are skipped.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class AbstractSelectedFileHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection menuEditorInputSelection = HandlerUtil.getActiveMenuEditorInput(event);
		if (menuEditorInputSelection != null) {
			processSelection(menuEditorInputSelection);
		} else {
			ISelection menuSelection = HandlerUtil.getActiveMenuSelection(event);
			if (menuSelection != null) {
				processSelection(menuSelection);
			}
		}
		return null;
	}

	protected void processSelection(ISelection selection) {
		// Non-structured selections, such as text selections, are ignored, and each file in a
		// multi-selection is processed in list order.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			List<?> selectionList = structuredSelection.toList();
			for (Object selectionItem : selectionList) {
				if (selectionItem instanceof IFileEditorInput) {
					IFileEditorInput fileEditorInput = (IFileEditorInput) selectionItem;
					IFile file = fileEditorInput.getFile();
					processFile(file);
				} else if (selectionItem instanceof IFile) {
					IFile file = (IFile) selectionItem;
					processFile(file);
				}
			}
		}
	}

	protected abstract void processFile(IFile file);
}
