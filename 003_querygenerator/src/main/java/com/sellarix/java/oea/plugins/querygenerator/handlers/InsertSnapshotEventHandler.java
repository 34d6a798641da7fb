package com.sellarix.java.oea.plugins.querygenerator.handlers;

import com.sellarix.java.oea.plugins.querygenerator.EditorTools;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Inserts a snapshot event publish statement template into the active editor without calling the
 * runtime.
 */
public class InsertSnapshotEventHandler extends AbstractHandler {
	//--------------------------------------------------------------------------
	public InsertSnapshotEventHandler() {
	}

	//--------------------------------------------------------------------------
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IEditorPart editorPart = page.getActiveEditor();
		// With no editor open, or one that does not adapt to ITextEditor, the command does nothing.
		ITextEditor editor = editorPart == null ? null : editorPart.getAdapter(ITextEditor.class);
		if (editor != null) {
			IEditorInput editorInput = editor.getEditorInput();

			// get the extension from the editor input to select the correct source procedure parameter
			String insertString = "";
			// Class files get "from source-procedure" added to the publish statement; every other
			// file name gets the plain form.
			if (editorInput.getName().endsWith(".cls")) {
				// we are inside a class editor
				insertString = "publish 'qgEvt_Snapshot':U from source-procedure%n  (${<Handle>},%n   ${<Snapshot-Name>},%n   ${<Where-Option>}).";
			} else {
				// we are inside a procedure editor
				insertString = "publish 'qgEvt_Snapshot':U%n  (${<Handle>},%n   ${<Snapshot-Name>},%n   ${<Where-Option>}).";
			}

			// String.format with no arguments only turns each %n into the platform line separator.
			EditorTools.getInstance().insertText(editor, String.format(insertString));
			// bring the editor window to the front
			window.getShell().setMinimized(false);
			editor.setFocus();
		}

		return null;
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean isEnabled() {
		return true;
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean isHandled() {
		return true;
	}
}
