package com.sellarix.java.oea.plugins.modimate.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders by date first, then falls back to the general occurrence ordering.
 */
public class ModificationHeaderOccurrenceComparator implements Comparator<ModificationHeaderOccurrence>, Serializable
{
	private static final long serialVersionUID = 5879266273812051606L;
	private OutlineOccurrenceComparator outlineOccurrenceComparator = null;
	
	@Override
	public int compare(ModificationHeaderOccurrence mho1, ModificationHeaderOccurrence mho2)
	{
		int compareDate = 0;
		// If either argument is null, the date step is skipped and the fallback comparator
		// decides.
		if(mho1 != null && mho2 != null)
		{
			if(mho1.getDate() != null)
			{
				// If mho2's date is null while mho1's is not, mho2 sorts after mho1.
				compareDate = mho2.getDate() != null ? mho1.getDate().compareTo(mho2.getDate()) : -1;
			}
			else if(mho2.getDate() != null)
			{
				// This branch is only reached when mho1's date is null, so mho1 sorts after
				// mho2.
				compareDate = 1;
			}
		}

		if(compareDate != 0)
		{
			return compareDate;
		}

		// The fallback comparator is created lazily. This is not synchronized, so an instance
		// shared between threads may build it more than once.
		if(this.outlineOccurrenceComparator == null)
		{
			this.outlineOccurrenceComparator = new OutlineOccurrenceComparator();
		}
		
		return this.outlineOccurrenceComparator.compare(mho1, mho2);
	}
}
