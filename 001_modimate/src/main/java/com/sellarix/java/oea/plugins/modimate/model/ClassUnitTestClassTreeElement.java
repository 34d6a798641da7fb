package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This class represents a single Tree Element for a ABL class (sellarix
 * specific) for a unit test class.
 *
 */
public class ClassUnitTestClassTreeElement extends ClassTreeElement
{

	// ======================================================================
	// Construction section
	/**
	 * Initializes a new instance of the {@link ClassUnitTestClassTreeElement} class.
	 */
	public ClassUnitTestClassTreeElement(final SellarixClass sellarixClass)
	{
		// Shares all building of children with a normal class element; only its type differs,
		// which makes ClassTreeElement file it under the unit test group.
		super(sellarixClass);
	}

}
