package com.sellarix.java.oea.plugins.modimate.view;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;

/**
 * Drag source for code texts. A text target gets the expected text, the plain code; the plug-in's
 * drop action gets the target text, the same code with its ${...} placeholders, as UTF-8 bytes.
 * Subclasses set both texts in dragSetData before they call this one.
 */
public class DirtyDragSourceListener extends DragSourceAdapter {

	/**
	 * Id of the org.eclipse.ui.dropActions extension that inserts the target text.
	 */
	public static final String DROP_ACTION_ID = "com.sellarix.java.oea.plugins.modimate.dropVariableText";

	/**
	 * Empty until set, so a drag without set texts delivers empty data.
	 */
	private String expectedText = "";
	private String targetText = "";

	public void setExpectedText(String expectedText) {
		this.expectedText = expectedText;
	}

	public void setTargetText(String targetText) {
		this.targetText = targetText;
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		// Checked first, so a target that also takes plain text still gets the placeholders
		// through the plug-in's drop action.
		if (PluginTransfer.getInstance().isSupportedType(event.dataType)) {
			// The drop action must decode these bytes as UTF-8.
			event.data = new PluginTransferData(DROP_ACTION_ID, targetText.getBytes(StandardCharsets.UTF_8));
		}
		else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = expectedText;
		}
	}
}
