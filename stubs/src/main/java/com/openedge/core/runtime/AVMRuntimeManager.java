/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The IDE command handlers by id; the stand-in AVM hands requests to them by name. */
public class AVMRuntimeManager implements IAVMRuntimeManager {

	private final Map<Integer, IAVMInputCommandHandler> handlers = new ConcurrentHashMap<>();

	@Override
	public IAVMInputCommandHandler getCommandHandler(int id) {
		return handlers.get(id);
	}

	@Override
	public void registerCommandHandler(int id, IAVMInputCommandHandler handler) {
		handlers.put(id, handler);
	}

	IAVMInputCommandHandler getCommandHandler(String name) {
		return handlers.values().stream().filter(h -> name.equals(h.getName())).findFirst().orElse(null);
	}
}
