/*
 * Sorts outline occurrences by start position and breaks ties by end position, placing nulls after
 * every non-null entry.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.io.Serializable;
import java.util.Comparator;

public class OutlineOccurrenceComparator implements Comparator<IOutlineOccurrence>, Serializable {

	private static final long serialVersionUID = -745003406463316403L;

	@Override
	public int compare(IOutlineOccurrence outlineOcc1, IOutlineOccurrence outlineOcc2) {

		if (outlineOcc1 == null && outlineOcc2 == null) {
			return 0;			
		} else if (outlineOcc1 == null) {
			return 1;
		} else if (outlineOcc2 == null) {
			return -1;
		}
		
		// For example, starts 10 and 10 with ends 20 and 15 put the second occurrence first.
		int lineResult = Integer.compare(outlineOcc1.getStart(), outlineOcc2.getStart());
		if (lineResult == 0) {
			return Integer.compare(outlineOcc1.getEnd(), outlineOcc2.getEnd());
		}
		return lineResult;
	}
	
}
