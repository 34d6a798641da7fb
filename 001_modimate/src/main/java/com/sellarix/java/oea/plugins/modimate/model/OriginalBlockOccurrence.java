/*
 * Models an outline block that keeps its own mutable child list and dispatches itself to outline
 * visitors; equality and hashing rest only on the parent and the start and end positions.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Represents a block enclosed in an original section.
 */
public class OriginalBlockOccurrence extends AbstractOutlineBlockOccurrence {
	
	private List<IOutlineElement> children = new ArrayList<>();
	
	@Override
	public List<? extends IOutlineElement> getChildren() {
		return children;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof OriginalBlockOccurrence)) {
			return false;
		} else {
			// compare all properties
			OriginalBlockOccurrence modOccurrence = (OriginalBlockOccurrence)object;
			// Checks the same three values that hashCode hashes; children are left out, so adding
			// children to a block held in a hash set does not change where it is stored.
			if (!getParent().equals(modOccurrence.getParent()) || 
					getStart() != modOccurrence.getStart() || getEnd() != modOccurrence.getEnd()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		// create a hash code by parent, start and end
		return Objects.hash(getParent(), getStart(), getEnd());
	}
	
	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}
}
