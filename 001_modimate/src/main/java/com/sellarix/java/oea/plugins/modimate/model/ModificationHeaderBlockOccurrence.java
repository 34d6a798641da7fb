package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A modification header section (HISTORY) of a file: its header border, the content holding the
 * header entries, and its footer border.
 */
public class ModificationHeaderBlockOccurrence extends AbstractOutlineBlockOccurrence
{
	/**
	 * Start of the content between header and footer
	 */
	private int contentStart = 0;

	/**
	 * End of the content between header and footer
	 */
	private int contentEnd = 0;

	/**
	 * getChildren returns this same list, so adding a header entry through the getter also adds a
	 * child in the outline.
	 */
	private List<ModificationHeaderOccurrence> modificationHeaderOccurrences = new ArrayList<ModificationHeaderOccurrence>();

	/**
	 * The content offsets lie between the header and footer borders and stay 0 until set.
	 */
	public int getContentStart()
	{
		return contentStart;
	}

	public void setContentStart(int contentStart)
	{
		this.contentStart = contentStart;
	}

	public int getContentEnd()
	{
		return contentEnd;
	}

	public void setContentEnd(int contentEnd)
	{
		this.contentEnd = contentEnd;
	}

	/**
	 * Returns the live list of the header entries of this section.
	 */
	public List<ModificationHeaderOccurrence> getModificationHeaderOccurrences()
	{
		return modificationHeaderOccurrences;
	}

	@Override
	public List<? extends IOutlineElement> getChildren()
	{
		return modificationHeaderOccurrences;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor)
	{
		visitor.visit(this);
	}
}
