/*
 * Runs a procedure bundled with the plug-in in the AVM runtime and passes it the OS path of the
 * file behind the held editor. The editor comes from the constructor or from setEditor.
 * importFields resolves the path through ModiMateTools and the runtime through ModiMateAVMUtil,
 * then hands a ProgressCommand to that runtime.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Imports additional (missing) UI fields for the file opened in the current editor<br>
 * by running an external procedure in the AVM runtime.
 */
public class AdditionalUIFieldImporter {

	private IEditorPart editor = null;
	
	public AdditionalUIFieldImporter(IEditorPart editor) {
		super();
		
		this.editor = editor;
	}

	public IEditorPart getEditor() {
		return editor;
	}

	public void setEditor(ITextEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Imports missing UI fields.<br>
	 */
	public void importFields() {
		
		// Each guard below ends the call silently, with no message, when the editor, its input,
		// the file path or the runtime is missing.
		if (editor == null) {
			return;
		}
		
		IEditorInput editorInput = editor.getEditorInput();		
		if (editorInput == null) {
			return;
		}
		
		IPath filePath = ModiMateTools.getPath(editor);
		if (filePath == null) {
			return;
		}
		
		IAVMClient runtime = ModiMateAVMUtil.getDefault().getRuntime();
		if (runtime == null) {
			return;
		}
		
		runtime.bringToTop();
		
		String callString = ModiMatePlugin.getDefault().getPluginFilePath("runtime/import_additional_ui_fields.p");
		// The path goes through toOSString, so the procedure receives the platform's own
		// separators.
		ProgressCommand progressCommand = new ProgressCommand(callString, filePath.toOSString(), "EXTERNAL", false);
		runtime.runProgressCommand(progressCommand);
	}
}
