/*
 * Carries the newly selected project name and the name it replaced.
 */
package com.sellarix.java.oea.plugins.modimate.view;

public interface IProjectSelectionEvent {

	public String getProjectName();
	
	public String getOldProjectName();
}
