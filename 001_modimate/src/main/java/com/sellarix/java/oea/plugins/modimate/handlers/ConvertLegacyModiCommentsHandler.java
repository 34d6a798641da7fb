/*
 * Command handler that builds a LegacyModificationConverter for the editor that was active when
 * the command ran, calls its convert method once and returns null.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.refactoring.LegacyModificationConverter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ConvertLegacyModiCommentsHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The active editor can be null when none is open, and the converter receives it as is.
		LegacyModificationConverter legacyModificationConverter = new LegacyModificationConverter(HandlerUtil.getActiveEditor(event));
		legacyModificationConverter.convert();
		return null;
	}

}
