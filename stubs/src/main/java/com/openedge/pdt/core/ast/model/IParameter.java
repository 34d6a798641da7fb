/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core.ast.model;

public interface IParameter {

	String getName();

	IDataType getDataType();
}
