package com.sellarix.java.oea.plugins.modimate.view;

/**
 * Notified when the outline data of an editor changes: another editor became active, its content
 * was saved or it was closed.
 */
public interface IModiOutlineChangeListener {

	/**
	 * Receives the kind of change and the outline data of the affected path.
	 */
	public void outlineChanged(IModiOutlineEvent event);
}
