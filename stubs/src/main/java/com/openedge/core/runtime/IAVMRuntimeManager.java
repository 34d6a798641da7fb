/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

/** Keeps the IDE command handlers that the ABL side can call, by id. */
public interface IAVMRuntimeManager {

	IAVMInputCommandHandler getCommandHandler(int id);

	void registerCommandHandler(int id, IAVMInputCommandHandler handler);
}
