/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core;

import com.openedge.core.runtime.AVMRuntimeManager;

/** OpenEdge's common services: here only the runtime manager of the stand-in AVMs. */
public class OECommonServicesPlugin {

	private static final OECommonServicesPlugin DEFAULT = new OECommonServicesPlugin();

	private final AVMRuntimeManager runtimeManager = new AVMRuntimeManager();

	public static OECommonServicesPlugin getDefault() {
		return DEFAULT;
	}

	public AVMRuntimeManager getRuntimeManager() {
		return runtimeManager;
	}
}
