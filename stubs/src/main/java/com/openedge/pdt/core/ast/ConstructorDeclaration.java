/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core.ast;

import com.openedge.pdt.core.ast.model.IParameter;

import java.util.List;

public class ConstructorDeclaration extends CallableDeclaration {

	ConstructorDeclaration(String name, int startOffset, int endOffset, List<IParameter> parameters) {
		super(name, startOffset, endOffset, parameters);
	}
}
