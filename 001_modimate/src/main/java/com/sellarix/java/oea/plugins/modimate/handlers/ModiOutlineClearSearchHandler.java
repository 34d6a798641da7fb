/*
 * Clears the active text editor's searches: first the global text searches, then the local ones
 * kept for this window and the editor's file path, and finally rebuilds that editor's outline data
 * so the cleared matches no longer show.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.view.ModiOutlineEventType;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

public class ModiOutlineClearSearchHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IEditorPart editor = ModiMateTools.getActiveEditor(window);
		
		// If no editor is active or it is not a text editor, nothing happens and no search state
		// is touched.
		if (editor != null && editor instanceof ITextEditor) {
			ModiDataManager.getDefault().clearGlobalTextSearch();
			IPath path = ModiMateTools.getPath(editor);
			ModiDataManager.getDefault().clearLocalTextSearch(window, path);
			// The refresh comes last so the outline is rebuilt from the search state that was just
			// cleared.
			ModiDataManager.getDefault().refreshOutlineData(editor, ModiOutlineEventType.EDITOR_CHANGED);
		}
		
		return null;
	}

}
