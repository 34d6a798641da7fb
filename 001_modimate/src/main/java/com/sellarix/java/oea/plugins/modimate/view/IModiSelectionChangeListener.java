package com.sellarix.java.oea.plugins.modimate.view;

/**
 * Notified when the outline occurrence at the caret of a text editor changes.
 */
public interface IModiSelectionChangeListener {

	/**
	 * Either occurrence in the event may be null.
	 */
	public void occurrenceChanged(IModiSelectionEvent event);
}
