/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

public interface IAVMRuntimeListener {

	void runtimeAvailable(IAVMClient runtime);

	void runtimeInitialized(IAVMClient runtime);

	void runtimeShutdown(IAVMClient runtime);

	void runtimeStarted(IAVMClient runtime);

	void runtimeStopped(IAVMClient runtime);
}
