/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core.ast;

import com.openedge.pdt.core.ast.model.IParameter;

import java.util.List;

/** A method, constructor, destructor, procedure, function or event: from its leading comments to its end. */
public class CallableDeclaration extends Declaration {

	private final List<IParameter> parameters;

	CallableDeclaration(String name, int startOffset, int endOffset, List<IParameter> parameters) {
		super(name, startOffset, endOffset);
		this.parameters = parameters;
	}

	public List<IParameter> getParameters() {
		return parameters;
	}
}
