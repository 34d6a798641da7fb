/*
 * Passes false to the ModiNavHandler constructor; the next-handler passes true.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

public class PrevModiHandler extends ModiNavHandler {

	public PrevModiHandler() {
		super(false);
	}

}
