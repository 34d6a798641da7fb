/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

/** Handles the requests that the ABL side sends to the IDE under this handler's name. */
public interface IAVMInputCommandHandler {

	String getName();

	String getResponse();

	boolean needResponse();

	void processRequest(IAVMInputRequest request);
}
