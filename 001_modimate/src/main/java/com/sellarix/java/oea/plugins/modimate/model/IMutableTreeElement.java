package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This class represents an abc tree element that is mutable (add/remove children is possible).
 *
 */
public interface IMutableTreeElement extends ITreeElement
{

	/**
	 * Adds a tree element as a child to the current one.
	 *
	 * @param child The tree element that will be added as a child.
	 */
	void addChild(final ITreeElement child);

	/**
	 * Removes a tree element as a child from the current one.
	 *
	 * @param child The tree element that will be removed as a child.
	 */
	void removeChild(final ITreeElement child);

}
