/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;

public interface IOpenEdgeProject {

	String getName();

	IPropath getPropath();

	IAVMClient getRuntime();

	IAssemblyReference[] getAssemblyReferences() throws Exception;
}
