/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core.ast;

/** A named part of an ABL source with its offsets. */
public class Declaration {

	private final String name;
	private final int startOffset;
	private final int endOffset;

	Declaration(String name, int startOffset, int endOffset) {
		this.name = name;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public String getName() {
		return name;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}
}
