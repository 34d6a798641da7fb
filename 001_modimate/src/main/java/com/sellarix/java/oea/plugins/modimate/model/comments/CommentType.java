/*
 * Two kinds of comment: single-line and multi-line.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

public enum CommentType {

	SINGLE_LINE_COMMENT, 
	MULTI_LINE_COMMENT

}
