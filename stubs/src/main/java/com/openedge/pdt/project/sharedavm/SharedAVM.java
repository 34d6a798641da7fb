/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.project.sharedavm;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.StandInAVM;
import com.openedge.pdt.core.OECommonServicesPlugin;

import org.eclipse.swt.widgets.Display;

/** The AVM that projects share. Asking for it starts it, once the current UI event is done. */
public class SharedAVM {

	private static final StandInAVM AVM = new StandInAVM("Shared AVM", OECommonServicesPlugin.getDefault().getRuntimeManager());
	private static boolean started;
	private static boolean starting;

	public static synchronized boolean isRuntimeStarted() {
		return started;
	}

	public static synchronized IAVMClient getSharedAVM() {
		if (!started && !starting) {
			starting = true;
			Display.getDefault().asyncExec(() -> {
				synchronized (SharedAVM.class) {
					started = true;
				}
				AVM.start();
			});
		}
		return AVM;
	}
}
