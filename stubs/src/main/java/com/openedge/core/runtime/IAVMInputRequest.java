/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

/** A request that the ABL side sends to the IDE. */
public interface IAVMInputRequest {

	String getMessage();
}
