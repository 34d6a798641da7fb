/*
 * Removes the text searches whose matches lie under the current editor selection. It asks the
 * selection manager for the occurrences at that selection, filtered by the nested tester to
 * text-search occurrences. Each occurrence's search is then removed from the global store or from
 * the store for this path, depending on its type. The outline is refreshed once at the end.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchInstance;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;
import com.sellarix.java.oea.plugins.modimate.view.ModiOutlineEventType;
import com.sellarix.java.oea.plugins.modimate.view.ModiSelectionManager;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

public class ModiOutlineRemoveCurrentSearchHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IEditorPart editor = ModiMateTools.getActiveEditor(window);
		
		if (editor != null && editor instanceof ITextEditor) {
			IPath path = ModiMateTools.getPath(editor);
			ISelection selection = ModiMateTools.getSelection(editor);
			// The tester limits the list to TextSearchOccurrence objects, which is why the cast in
			// the loop holds.
			List<IOutlineOccurrence> occurrenceList = ModiSelectionManager.getDefault().getSelectedOccurrences(path, selection, new TextSearchOccurrenceTester());
			for (IOutlineOccurrence occurrence : occurrenceList) {
				TextSearchInstance instance = ((TextSearchOccurrence)occurrence).getTextSearchInstance();
				// Global searches are removed without a path, while local ones need the editor
				// path because they are stored per file. The removal call runs once for each
				// occurrence, so a search with several selected matches gets several calls.
				if (instance.getTextSearchType().isGlobal()) {
					ModiDataManager.getDefault().removeGlobalTextSearch(instance.getTextSearch());
				} else {
					ModiDataManager.getDefault().removeLocalTextSearch(instance.getTextSearch(), path);
				}
			}
			// A single refresh after the loop rebuilds the outline from the reduced set of
			// searches.
			ModiDataManager.getDefault().refreshOutlineData(editor, ModiOutlineEventType.EDITOR_CHANGED);
		} else {
			return null;
		}
		
		return null;
	}

	/**
	 * Filter passed to the selection manager; it accepts only occurrences that come from text
	 * searches.
	 */
	protected static class TextSearchOccurrenceTester implements ModiSelectionManager.OccurrenceTester {
		public boolean test(IOutlineOccurrence occurrence) {
			return (occurrence instanceof TextSearchOccurrence);
		}
	}

}
