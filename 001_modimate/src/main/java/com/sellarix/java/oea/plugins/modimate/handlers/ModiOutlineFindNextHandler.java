/*
 * Moves the outline view to its next search match. It finds the outline view on the active page,
 * opens it if it is not shown yet, and hands the step to the view's findNext.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.view.ModiOutlineView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ModiOutlineFindNextHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPage page = window.getActivePage();
		
		try {
			IViewPart viewPart = page.findView("com.sellarix.java.oea.plugins.modimate.modoutline");
			// findView returns null when the view is not open; showView then creates it and can
			// throw PartInitException.
			if (viewPart == null) {
				viewPart = page.showView("com.sellarix.java.oea.plugins.modimate.modoutline");
			}
			
			if (viewPart != null && viewPart instanceof ModiOutlineView) {
				ModiOutlineView outline = (ModiOutlineView)viewPart;
				outline.findNext();
			}
			
		} catch (PartInitException e) {
			// If the view cannot be created, the error is only printed and the command still
			// returns normally.
			e.printStackTrace();
		}
		
		return null;
	}
	
}
