/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.project;

public interface IProjectManager {

	void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener);

	void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener);
}
