/*
 * Callback that receives an event carrying terms when terminology data changes.
 */
package com.sellarix.java.oea.plugins.modimate.view;

public interface ITerminologyDataChangeListener {

	public void terminologyDataChanged(ITerminologyDataEvent event);
}
