package com.sellarix.java.oea.plugins.modimate.model.comments;

/**
 * A comment range found by the comment parser: its kind, and its start and end offset (the end
 * is after the closing characters of a block comment, at the line end for a line comment).
 */
public class Comment {

	private CommentType type = null;
	private int startOffset = 0;
	private int endOffset = 0;

	public Comment(CommentType type) {
		this.type = type;
	}

	public CommentType getType() {
		return type;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}
}
