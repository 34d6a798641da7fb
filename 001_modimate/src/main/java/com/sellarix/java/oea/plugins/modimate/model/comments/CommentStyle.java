/*
 * Lists the available comment styles, each with a display label; the formatter factory maps every
 * constant to its own formatter.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

public enum CommentStyle {
	SINGLE_LINE("Single Line"),
	MULTI_LINE("Multi Line"),
	JAVADOC("ABLDuck"),
	MULTI_LINE_PER_LINE("Multi Line (per Line)");
	
	
	private String label = "";
	
	private CommentStyle(String aLabel) {
		label = aLabel;
	}
	
	public String getLabel() {
		return label;
	}
	
	
}
