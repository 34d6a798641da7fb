/*
 * Drop handler that receives dragged text as a byte array and inserts it into the target text
 * editor through the plugin's editor utility, tracing each drop to the plugin console.
 */
package com.sellarix.java.oea.plugins.modimate.editor;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateEditorUtil;

import java.nio.charset.StandardCharsets;

import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.part.IDropActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

public class DropVariableTextAdapter implements IDropActionDelegate {

	@Override
	public boolean run(Object sourceObject, Object targetObject) {
		// A new stream on the plugin console is opened for each drop and used only for trace
		// output.
		MessageConsoleStream console = ModiMatePlugin.getDefault().getConsole().newMessageStream();
		console.println("DropVariableTextAdapter.run");
		if ((sourceObject instanceof byte[]) && (targetObject instanceof ITextEditor)) {
			// The drag source (view.DirtyDragSourceListener) sends the text as UTF-8 bytes.
			String text = new String((byte[])sourceObject, StandardCharsets.UTF_8);
			console.println("text = " + text);
			if (text.isEmpty() == false) {
				ITextEditor editor = (ITextEditor)targetObject;
				ModiMateEditorUtil.getDefault().insertText(editor, text);
				return true;
			}
		}
		// Reached for any other source or target type, or for empty text, reporting to the drop
		// framework that nothing was dropped.
		return false;
	}

}
