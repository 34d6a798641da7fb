/*
 * Passes true to the ModiNavHandler constructor; the previous-handler passes false.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

public class NextModiHandler extends ModiNavHandler {

	public NextModiHandler() {
		super(true);
	}

}
