/*
 * Formats each line as a "// " comment at the left boundary, starting every line after the first
 * with a line break and writing no closing marker.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

public class CommentLineFormatterSingleLine extends AbstractCommentBlockFormatter {
	
	private static final String COMMENT_PREFIX = "//";

	@Override
	public int getMaxContentLength(boolean isFirstLine, boolean isLastLine) {
		// The width reserves "//" and its following space. With left 4 and right 80, the content
		// width is 73.
		return getRightBoundary() - getLeftBoundary() - COMMENT_PREFIX.length() - 1;
	}

	@Override
	protected void appendLinePrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isEmptyLine, boolean isWrappedLine) {
		// The first segment of the first line gets no leading break, so the output neither starts
		// nor ends with one.
		if (!isFirstLine || isWrappedLine) {
			sb.append(System.lineSeparator());
		}
		appendChars(sb, ' ', getLeftBoundary());
		sb.append(COMMENT_PREFIX);
		sb.append(' ');
	}

	@Override
	protected void appendContentPrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		if (line.getIndentation() > 0) {
			appendChars(sb, ' ', line.getIndentation());
		}
		if (isWrappedLine && line.getHangingIndentation() > 0) {
			appendChars(sb, ' ', line.getHangingIndentation());
		}
	}

	@Override
	protected void appendLineSuffix(StringBuilder sb, CommentBlockLine line, String lineContent, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		
	}
	

	@Override
	protected void appendContentSuffix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		// A rule is normalised to three characters, with a space before it when the line has text.
		if (line.isLine()) {
			if (!line.getContent().isEmpty()) {
				sb.append(' ');
			}
			appendChars(sb, line.getLineCharacter().charAt(0), 3);
		}
	}


}
