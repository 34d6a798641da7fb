/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

/** An ABL runtime (AVM) that runs procedures for the IDE. */
public interface IAVMClient {

	String getName();

	boolean isConnected();

	boolean isAvailable();

	void bringToTop();

	void runProgressCommand(ProgressCommand command);

	void addAVMRuntimeListener(IAVMRuntimeListener listener);

	void removeAVMRuntimeListener(IAVMRuntimeListener listener);
}
