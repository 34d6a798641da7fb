/*
 * Shows a popup outline for the active editor. It fetches the outline elements stored for the
 * editor's file path and, when there is at least one, opens a resizable popup that lists them with
 * the first entry focused.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.view.IPathOutlineData;
import com.sellarix.java.oea.plugins.modimate.view.ModiQuickOutlinePopupDialog;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ModiQuickOutlineHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		IPath path = ModiMateTools.getPath(editor);
		IPathOutlineData editorData = ModiDataManager.getDefault().getPathData(path);
		if (editorData != null) {
			List<IOutlineElement> elements = editorData.getOutlineData();
			// No popup opens when the path has no data or its element list is null or empty.
			if (elements != null && elements.size() > 0) {
				ModiQuickOutlinePopupDialog dialog = new ModiQuickOutlinePopupDialog(HandlerUtil.getActiveShell(event), SWT.RESIZE);
				dialog.setEditor(editor);
				dialog.setElements(elements);
				// The editor and elements are set before open, and focus and selecting the first
				// element follow open, in that order.
				dialog.open();
				dialog.setFocus();
				dialog.selectFirstElement();
			}
		}
		
		return null;
	}

	/**
	 * These two methods always return true, so the framework never treats this handler as disabled
	 * or unhandled.
	 */
	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

}
