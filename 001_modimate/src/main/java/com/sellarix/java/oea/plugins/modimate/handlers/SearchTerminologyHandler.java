/*
 * Opens the terminology view and filters it by the text selected in the active editor, after
 * trimming comment characters from the selection.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.view.TerminologyView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class SearchTerminologyHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		try {
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage page = window.getActivePage();
			// showView opens or activates the view; if it throws PartInitException, the error is
			// only printed.
			IViewPart viewPart = page.showView("com.sellarix.java.oea.plugins.modimate.terminology");
			if (viewPart != null && viewPart instanceof TerminologyView) {
				TerminologyView terminologyView = (TerminologyView)viewPart;
				IEditorPart editor = HandlerUtil.getActiveEditor(event);				
				ISelection selection = ModiMateTools.getSelection(editor);
				// A selection that is not a text selection leaves the view open with its filter
				// unchanged.
				if (selection instanceof ITextSelection) {
					ITextSelection textSelection = (ITextSelection)selection;
					// Comment characters are trimmed so a selection taken from inside a comment
					// filters by its words alone.
					String text = ModiMateTools.trimCommentChars(textSelection.getText());
					terminologyView.setFilterText(text);
				}
			}
			
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
