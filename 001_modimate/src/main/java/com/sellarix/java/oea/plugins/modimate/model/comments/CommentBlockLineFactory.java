/*
 * Parses one raw text line into a CommentBlockLine, recording its leading indentation, its text,
 * and any trailing rule of three or more identical characters from * = - +. The pattern is
 * compiled once and shared, and the factory is a lazily created single instance.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentBlockLineFactory {
        
    /**
     * Content is matched lazily so that trailing spaces and a rule run stay out of it. For
     * example, "  Title ====" gives indentation 2, content "Title" and lineChar "=", while "----"
     * gives empty content and lineChar "-".
     */
    private static final String COMMENT_LINE_REGEX = "^(?<indentation>\\s+)?(?<content>.*?)\\s*(?:(?<lineChar>[*=\\-+])\\k<lineChar>{2,})?\\s*?$";
    
    private static final Pattern CONTENT_LINE_PATTERN = Pattern.compile(COMMENT_LINE_REGEX, Pattern.CASE_INSENSITIVE);
    
	private static CommentBlockLineFactory commentBlockLineFactory = null;

	private CommentBlockLineFactory() {
	}

	public static CommentBlockLineFactory getDefault() {
		if (commentBlockLineFactory == null) {
			commentBlockLineFactory = new CommentBlockLineFactory();
		}
		return commentBlockLineFactory;
	}
	
	public CommentBlockLine create(String lineText, CommentStyle commentStyle) {
		CommentBlockLine line = new CommentBlockLine();
		
		// Blank or whitespace-only text skips parsing and returns a default line. Null text throws
		// from trim.
		if (!lineText.trim().isEmpty()) {
			Matcher matcher = CONTENT_LINE_PATTERN.matcher(lineText);
            if (matcher.find()) {
					String indentation = matcher.group("indentation");
            		if (indentation != null) {
            			line.setIndentation(indentation.length());
            		}
		            String content = matcher.group("content");
		            if (content != null) {
		            	line.setContent(content);
		            }
		            String lineChar = matcher.group("lineChar");
		            if (lineChar != null) {
		            	line.setLineCharacter(lineChar);
		            }
            } else {
            	// Text that the pattern cannot match is rejected instead of producing a partial
            	// line.
            	throw new IllegalArgumentException("Invalid line text: " + lineText);
            }
		}
		
		return line;
	}
}
