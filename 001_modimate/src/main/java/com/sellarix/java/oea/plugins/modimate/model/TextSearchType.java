/*
 * Outline grouping for text searches, either global or local, holding its TextSearchInstance
 * children.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TextSearchType extends AbstractOutlineElement {
	
	private boolean global = false;
	private List<TextSearchInstance> instances = new ArrayList<>();

	public TextSearchType(boolean global) {
		this.global = global;
	}

	public boolean isGlobal() {
		return global;
	}

	public List<TextSearchInstance> getInstances() {
		return instances;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		return instances;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * Only the global flag counts, so any two types with the same flag are equal, and a hash set
	 * holds at most two distinct types.
	 */
	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof TextSearchType) {
			TextSearchType type = (TextSearchType) object;
			
			if (global == type.isGlobal()) {
				return true;
			}
			return false;
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(global);
	}

	@Override
	public String toString() {
		// Label is "global" or "local" from the flag.
		return this.global ? "global" : "local";
	}
}
