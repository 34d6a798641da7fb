package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This class represents an abc tree element that is used for class tree elements.
 *
 */
public interface IClassTreeElement extends ITreeElement
{

	/**
	 * Accepts the tree element visitor.
	 *
	 * @param classTreeElementVisitor The tree element visitor.
	 */
	void accept(final IClassTreeElementVisitor classTreeElementVisitor);
}
