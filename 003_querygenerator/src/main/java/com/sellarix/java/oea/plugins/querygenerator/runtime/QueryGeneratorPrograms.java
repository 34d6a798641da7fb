/*
 * Names the runtime programs the plugin runs, each tied to a path relative to the plugin that is
 * resolved to an absolute path on demand.
 */
package com.sellarix.java.oea.plugins.querygenerator.runtime;

public enum QueryGeneratorPrograms {
	
	QUERY_GENERATOR("runtime/query_generator.w"),
	START_QUERY_GENERATOR("runtime/qg_start_query_generator.p"),
	EXECUTE_COMMAND("runtime/qg_execute_command.p");
	
	
	private String commandString = "";
	
	private QueryGeneratorPrograms(String commandString) {
		this.commandString = commandString;
	}
	
	public String getFilename() {
		return commandString;
	}
	
	/**
	 * Resolved through HandlerTools on each call; gives an empty string when the plugin file is
	 * not found.
	 */
	public String getAbsoluteFilename() {
		return HandlerTools.getInstance().getPluginFilePath(commandString);
	}
}
