package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

/**
 * This class represents a single ABL unit test method.
 *
 */
public class ClassUnitTestMethodTreeElement extends ClassMethodTreeElement
{

	// ======================================================================
	// Construction section
	/**
	 * Initializes a new instance of the {@link ClassUnitTestMethodTreeElement} class.
	 *
	 * @param sellarixClassMethod The sellarix class method.
	 */
	public ClassUnitTestMethodTreeElement(final SellarixClassMethod sellarixClassMethod)
	{
		super(sellarixClassMethod);

		// Replaces the method icon the superclass set, so this must stay after the super call.
		this.setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/bullet_go.png"));
	}

}
