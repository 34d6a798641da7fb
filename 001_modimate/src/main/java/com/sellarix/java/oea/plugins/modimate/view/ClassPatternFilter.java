/*
 * Decides which class tree entries match the filter text of an Eclipse pattern filter. Package
 * entries never match themselves. Classes match on their base class name or, in member mode, on
 * the name of any member. Every other element fails. The member mode flag is read on each match
 * check, so a change takes effect on the next check.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.IClassMemberTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

public class ClassPatternFilter extends PatternFilter
{ 
	private boolean memberMode = false;
	
	public boolean isMemberMode()
	{
		return memberMode;
	}

	public void setMemberMode(boolean memberMode)
	{
		this.memberMode = memberMode;
	}

	@Override
	public boolean isLeafMatch(Viewer viewer, Object element)
	{
		if(element instanceof PackageTreeElement)
		{
			return false;
		}
		
		if(element instanceof ClassTreeElement)
		{
			ClassTreeElement classTreeElement = (ClassTreeElement) element;			

			// In member mode the class name itself is ignored, so a class whose name matches but
			// whose members do not fails.
			if(memberMode)
			{
				return containsMatchingTreeElement(classTreeElement);
			}
			else
			{
				return wordMatches(classTreeElement.getSellarixClass().getBaseClassName());
			}
		}
		
		return false;
	}
	
	private boolean containsMatchingTreeElement(ClassTreeElement classTreeElement)
	{
		// The four member groups are checked in turn, skipping any that is null, and the first
		// group with a matching member ends the search.
		if(classTreeElement.getClassMethodsTreeElement() != null 
		&& containsMatchingTreeElement(classTreeElement.getClassMethodsTreeElement().getChildren()))
		{
			return true;
		}
		
		if(classTreeElement.getClassPropertiesTreeElement() != null 
		&& containsMatchingTreeElement(classTreeElement.getClassPropertiesTreeElement().getChildren()))
		{
			return true;
		}
		
		if(classTreeElement.getClassEnumMebersTreeElement() != null 
		&& containsMatchingTreeElement(classTreeElement.getClassEnumMebersTreeElement().getChildren()))
		{
			return true;
		}
		
		if(classTreeElement.getClassEventsTreeElement() != null 
		&& containsMatchingTreeElement(classTreeElement.getClassEventsTreeElement().getChildren()))
		{
			return true;
		}
		
		return false;
	}

	private boolean containsMatchingTreeElement(List<? extends ITreeElement> elementList)
	{
		for (ITreeElement element : elementList)
		{
			// Children that are not class members are skipped rather than matched on their label.
			if(element instanceof IClassMemberTreeElement)
			{
				if(wordMatches(((IClassMemberTreeElement)element).getSellarixClassMember().getName()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
}
