/*
 * Callback that receives an event whenever the project selection changes.
 */
package com.sellarix.java.oea.plugins.modimate.view;

public interface IProjectSelectionListener {

	public void projectSelectionChanged(IProjectSelectionEvent event);
}
