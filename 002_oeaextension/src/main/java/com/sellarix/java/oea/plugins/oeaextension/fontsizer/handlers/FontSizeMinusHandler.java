/*
 * Command handler that lowers the workbench text font by one unit through the shared FontSize
 * instance, never below 1; it returns null.
 */
package com.sellarix.java.oea.plugins.oeaextension.fontsizer.handlers;

import com.sellarix.java.oea.plugins.oeaextension.fontsizer.FontSize;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class FontSizeMinusHandler extends AbstractHandler {

	private FontSize fontSize = FontSize.getInstance();

	public Object execute(final ExecutionEvent event) throws ExecutionException {
		fontSize.decreaseFont();
		return null;
	}
}
