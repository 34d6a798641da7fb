/*
 * Builds a CommentBlock from raw text. It splits the text into lines, parses each line with the
 * shared line factory in the given style, and adds the lines in their original order. The factory
 * itself is a lazily created single instance.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

import com.sellarix.java.oea.plugins.modimate.util.StringUtil;

public class CommentBlockFactory {

	private static CommentBlockFactory commentBlockFactory = null;

	private CommentBlockFactory() {
	}

	public static CommentBlockFactory getDefault() {
		if (commentBlockFactory == null) {
			commentBlockFactory = new CommentBlockFactory();
		}
		return commentBlockFactory;
	}
	
	public CommentBlock createFromContentText(String contentText, CommentStyle commentStyle) {
		CommentBlock commentBlock = new CommentBlock();
		commentBlock.setStyle(commentStyle);

		CommentBlockLineFactory lineFactory = CommentBlockLineFactory.getDefault();
		String[] lines = StringUtil.splitIntoLines(contentText);

		for (String line : lines) {
			// Each line is parsed on its own, so indentation and rule characters are detected per
			// line.
			commentBlock.addLine(lineFactory.create(line, commentStyle));
		}
		
		return commentBlock;
	}

}
