/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.project;

import org.eclipse.core.resources.IResource;

public interface IOpenEdgeModel {

	IOpenEdgeProject getOpenEdgeProject(String projectName);

	IOpenEdgeProject getOpenEdgeProject(IResource resource);

	IOpenEdgeProject[] getOpenEdgeProjects();
}
