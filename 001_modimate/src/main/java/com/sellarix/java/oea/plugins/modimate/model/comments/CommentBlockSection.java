/*
 * Groups one header line with the content lines under it; the header is null for text before the
 * first header, and CommentBlock builds these lists and reads headerLine directly.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

import java.util.ArrayList;
import java.util.List;

/** represents a section of a comment block (header line + content lines) */
public class CommentBlockSection {
	CommentBlockLine headerLine = null;
	List<CommentBlockLine> contentLines = new ArrayList<>();
	
	public CommentBlockLine getHeaderLine() {
		return headerLine;
	}
	
	public void setHeaderLine(CommentBlockLine headerLine) {
		this.headerLine = headerLine;
	}
	
	public List<CommentBlockLine> getContentLines() {
		return contentLines;
	}
	
	public void setContentLines(List<CommentBlockLine> contentLines) {
		this.contentLines = contentLines;
	}
}
