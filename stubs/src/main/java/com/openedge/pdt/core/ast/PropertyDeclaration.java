/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core.ast;

public class PropertyDeclaration extends Declaration {

	PropertyDeclaration(String name, int startOffset, int endOffset) {
		super(name, startOffset, endOffset);
	}
}
