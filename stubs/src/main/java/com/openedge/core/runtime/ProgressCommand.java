/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

import java.util.concurrent.CountDownLatch;

/** A procedure run in an AVM, with its parameter and, when one is expected, its result. */
public class ProgressCommand {

	final String procedure;
	final String parameter;
	private final CountDownLatch done = new CountDownLatch(1);
	private String result = "";

	public ProgressCommand(String procedure, String parameter, String mode, boolean expectResult) {
		this.procedure = procedure;
		this.parameter = parameter;
	}

	public void setResultUsesLongChar(boolean longChar) {
		// the stand-in's results have no length limit
	}

	public void waitforResult() throws InterruptedException {
		done.await();
	}

	public String getResult() {
		return result;
	}

	void finish(String answer) {
		result = answer;
		done.countDown();
	}
}
