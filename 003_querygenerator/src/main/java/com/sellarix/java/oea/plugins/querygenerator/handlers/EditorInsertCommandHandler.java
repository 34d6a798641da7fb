/*
 * Handles the AVM input command "InsertTextToEditor" by inserting the request's message text into
 * the active text editor. The response it returns is the workbench shell handle. processRequest
 * clears the old response and runs InsertCommand synchronously on the SWT display thread, so the
 * response is ready when getResponse is called next. The static request id belongs to the class
 * rather than to an instance, and QueryGeneratorHandler reads it when it builds the start
 * parameters.
 */
package com.sellarix.java.oea.plugins.querygenerator.handlers;

import com.openedge.core.runtime.IAVMInputCommandHandler;
import com.openedge.core.runtime.IAVMInputRequest;
import com.sellarix.java.oea.plugins.querygenerator.EditorTools;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public class EditorInsertCommandHandler implements IAVMInputCommandHandler {

	/**
	 * Shared by every instance and set only through setRequestId; QueryGeneratorHandler sends it
	 * to the AVM as EditorInsertRequestId.
	 */
	private static int _RequestId = 0;

	private String _ResponseValue = "";

	@Override
	public String getName() {
		return "InsertTextToEditor";
	}

	@Override
	public String getResponse() {
		return _ResponseValue;
	}

	@Override
	public boolean needResponse() {
		return true;
	}
	
	@Override
	public void processRequest(IAVMInputRequest inputRequest) {
		if (inputRequest == null) return;

		// process the request
		_ResponseValue = "";
		// syncExec blocks until run has finished on the UI thread.
		Display.getDefault().syncExec
				(new InsertCommand(inputRequest.getMessage()));
	}

	//--------------------------------------------------------------------------
	private class InsertCommand implements Runnable
	{
		private String _InsertString = "";

		public InsertCommand(String insertString) {
			_InsertString = insertString;
		}

		public void run() {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			IEditorPart editorPart = page.getActiveEditor();
			// No active editor, or one without a text editor adapter, ends the run before anything
			// is inserted.
			if (editorPart == null) return;
			ITextEditor editor = editorPart.getAdapter(ITextEditor.class);
			if (editor == null) return;
			EditorTools.getInstance().insertText(editor, _InsertString);
			// bring the editor window to the front
			window.getShell().setMinimized(false);
			editor.setFocus();
			// Only reached when every lookup above succeeded; otherwise the response stays empty.
			_ResponseValue = String.format("IDEWindowHandle=%d", window.getShell().handle);
		}
	}

	//--------------------------------------------------------------------------
	public static int getRequestId() {
		return _RequestId;
	}

	public static void setRequestId(int requestId) {
		_RequestId = requestId;
	}
}
