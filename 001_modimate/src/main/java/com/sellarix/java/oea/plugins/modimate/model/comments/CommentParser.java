package com.sellarix.java.oea.plugins.modimate.model.comments;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds comment ranges in text while skipping string literals; block comments may nest.
 */
public class CommentParser {
	
	/**
	 * Escaping inside strings uses this character, not a backslash.
	 */
	protected static final String ESCAPE_CHAR = "~";

	/**
	 * Only tokens that open or close comments or strings are scanned; all other text is skipped.
	 */
	protected static final String TOKEN_REGEX = "(/\\*|\\*/|//|[\\\"'])";

	protected static final Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);

	protected static final String LINE_END_REGEX = "$";

	protected static final Pattern LINE_END_PATTERN = Pattern.compile(LINE_END_REGEX, Pattern.MULTILINE);

	public List<Comment> parseComments(String text) {
		List<Comment> commentList = new ArrayList<Comment>();

		Matcher tokenMatcher = TOKEN_PATTERN.matcher(text);
		Matcher lineEndMatcher = LINE_END_PATTERN.matcher(text);

		String stringChar = null;
		int offset = 0;
		int nestingLevel = 0;
		Comment currentBlockComment = null;

		// Scanning resumes at an explicit offset so that a line comment can jump to its line end.
		while (tokenMatcher.find(offset)) {
			String token = tokenMatcher.group();
			int start = tokenMatcher.start();
			int end = tokenMatcher.end();

			// Inside a string every token is ignored until an unescaped matching quote.
			if (stringChar != null) { // we are in a String
				if (isEscapeBefore(text, start) == false) {
					if (token.equals(stringChar)) {
						stringChar = null;
					}
				}
				offset = end;
				continue;
			}

			// Double and single quotes are tracked separately, so one may appear inside the other.
			if (token.equals("\"") || token.equals("'")) { // start of a String
				stringChar = token;
				offset = end;
				continue;
			}

			switch (token) {
			case "/*":
				// Only the outermost opener records a start; inner openers just raise the level.
				if (nestingLevel == 0) { // outermost comment
					currentBlockComment = new Comment(CommentType.MULTI_LINE_COMMENT);
					currentBlockComment.setStartOffset(start);
				}
				nestingLevel++;
				break;
			case "*/":
				// Unmatched closers at level zero are ignored.
				if (nestingLevel > 0) {
					nestingLevel--;
					if (nestingLevel == 0 && currentBlockComment != null) {
						currentBlockComment.setEndOffset(end);
						commentList.add(currentBlockComment);
						currentBlockComment = null;
					}
				}
				break;
			case "//":
				// With MULTILINE, "$" matches before a line terminator or at end of text, so a
				// find always succeeds.
				lineEndMatcher.find(end);
				// A line marker inside a block comment is skipped, though its remaining line is
				// still skipped.
				if (nestingLevel == 0) { // outermost comment
					Comment lineComment = new Comment(CommentType.SINGLE_LINE_COMMENT);
					lineComment.setStartOffset(start);
					lineComment.setEndOffset(lineEndMatcher.start());
					commentList.add(lineComment);
				}
				// The line terminator is not consumed; the next search starts there.
				offset = lineEndMatcher.start();
				continue;
			default:
				break;
			}

			offset = end;
		}

		return commentList;
	}

	/**
	 * An odd run of escape characters directly before the position escapes it; e.g. "~~" before a
	 * quote does not.
	 */
	private boolean isEscapeBefore(String text, int pos) {
		if (pos < 1) {
			return false;
		}

		int escapeCount = 0;
		for (int i = pos - 1; i >= 0; i--) {
			if (text.charAt(i) == '~') {
				escapeCount++;
			} else {
				break;
			}
		}

		if ((escapeCount % 2) != 0) {
			return true;
		}

		return false;
	}
}
