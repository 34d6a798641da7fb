/*
 * Supplies a tree column's text from the description of an ITreeElement, and no text for any other
 * element.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ClassDescriptionColumnLabelProvider extends ColumnLabelProvider
{
	@Override
	public String getText(Object element)
	{
		if(element instanceof ITreeElement)
		{
			return ((ITreeElement)element).getDescription();
		}
		
		return null;
	}	
}
