/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.project;

public interface IOpenEdgeProjectListener {

	void projectCreated(IOpenEdgeProject project);

	void projectDeleted(IOpenEdgeProject project);
}
