/*
 * Formatters take their column boundaries through the setters, then addLineText appends one
 * rendered block line to the given builder.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

public interface ICommentBlockFormatter {
	
	int getLeftBoundary();

	void setLeftBoundary(int leftBoundary);

	int getRightBoundary();

	void setRightBoundary(int rightBoundary);

	void addLineText(StringBuilder sb, CommentBlockLine line, boolean isFirstLine, boolean isLastLine, int longestTagType, int longestTagName);

}
