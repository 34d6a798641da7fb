package com.sellarix.java.oea.plugins.modimate.view;

/**
 * Listener for changes of the class tree data of a project.
 */
public interface IClassTreeDataChangeListener {

	/**
	 * Called on the UI thread when class tree data were fetched.
	 * 
	 * @param event the changed data
	 */
	public void classTreeDataChanged(IClassTreeDataEvent event);
}
