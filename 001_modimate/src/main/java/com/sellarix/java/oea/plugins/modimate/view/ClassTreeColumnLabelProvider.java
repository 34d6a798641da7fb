/*
 * Gives a tree column the image and label of an IClassTreeElement, and neither an image nor text
 * for any other element.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IClassTreeElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ClassTreeColumnLabelProvider extends ColumnLabelProvider
{
	@Override
	public Image getImage(Object element)
	{
		if(element instanceof IClassTreeElement)
		{
			return ((IClassTreeElement)element).getImage();
		}
		
		return null;
	}
	
	@Override
	public String getText(Object element)
	{
		if(element instanceof IClassTreeElement)
		{
			return ((IClassTreeElement)element).getLabel();
		}
		
		return null;
	}	
}
