/*
 * Starts a search in the outline view. The view is opened first if the active page does not show
 * it, and then the view is asked to begin its search.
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

public class ModiOutlineStartSearchHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPage page = window.getActivePage();
		
		try {
			IViewPart viewPart = page.findView("com.sellarix.java.oea.plugins.modimate.modoutline");
			if (viewPart == null) {
				viewPart = page.showView("com.sellarix.java.oea.plugins.modimate.modoutline");
			}
			
			if (viewPart != null && viewPart instanceof ModiOutlineView) {
				ModiOutlineView outline = (ModiOutlineView)viewPart;
				outline.startSearch();
				// showView runs again after startSearch, so the outline view is brought to the
				// front and activated even if it was already open.
				page.showView("com.sellarix.java.oea.plugins.modimate.modoutline");
			}
			
		} catch (PartInitException e) {
			// If the view cannot be created, the error is only printed and no search starts.
			e.printStackTrace();
		}
		
		return null;
	}
}
