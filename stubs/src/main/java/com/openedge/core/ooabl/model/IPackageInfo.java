/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.ooabl.model;

public interface IPackageInfo {

	String getName();

	ITypeInfo[] getTypes();
}
