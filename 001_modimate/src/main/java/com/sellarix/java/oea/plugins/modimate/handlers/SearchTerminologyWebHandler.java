/*
 * Sends the text selected in the active editor to a web search. The search type is fixed by each
 * subclass constructor.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/** Nicht direkt, sondern über SearchTerminologyWebXXXXHandler verwenden ! */
public class SearchTerminologyWebHandler extends AbstractHandler {

	/**
	 * Set once at construction; execute calls its startWebSearch with the selected text.
	 */
	private WebSearchType webSearchTye = null;

	public SearchTerminologyWebHandler(WebSearchType webSearchTye) {
		this.webSearchTye = webSearchTye;
	}
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IEditorPart editor = HandlerUtil.getActiveEditor(event);				
		ISelection selection = ModiMateTools.getSelection(editor);
		// Only text selections are searched, otherwise the command does nothing. The text is
		// passed unchanged, unlike the terminology view handler, which trims comment characters.
		if (selection instanceof ITextSelection) {
			ITextSelection textSelection = (ITextSelection)selection;
			this.webSearchTye.startWebSearch(textSelection.getText());
		}

		return null;
	}

}
