/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

public interface IAssemblyReference {

	String getFullName();
}
