package com.sellarix.java.oea.plugins.modimate.model.comments;

public class CommentLineFormatterJavaDoc extends AbstractCommentBlockFormatter {

	private static final String COMMENT_PREFIX = "/**";
	
	private static final String LINE_PREFIX = " * ";

	private static final String COMMENT_SUFFFIX = " */";

	@Override
	public int getMaxContentLength(boolean isFirstLine, boolean isLastLine) {
		// The width leaves room for a three-character marker. With left 4 and right 80, the
		// content width is 73.
		return getRightBoundary() - getLeftBoundary() - COMMENT_PREFIX.length();
	}

	@Override
	protected void appendLinePrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isEmptyLine, boolean isWrappedLine) {
		// Only the first segment of the first line opens the block, and the separator that follows
		// then moves the content onto the next line.
		if (isFirstLine && !isWrappedLine) {
			appendChars(sb, ' ', getLeftBoundary());
			sb.append(COMMENT_PREFIX);
		}
		sb.append(System.lineSeparator());
		appendChars(sb, ' ', getLeftBoundary());
		sb.append(LINE_PREFIX);
	}
	
	@Override
	protected void appendContentPrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		if (line.getIndentation() > 0) {
			appendChars(sb, ' ', line.getIndentation());
		}
		// Hanging indentation is added only on continuation segments of a wrapped line.
		if (isWrappedLine && line.getHangingIndentation() > 0) {
			appendChars(sb, ' ', line.getHangingIndentation());
		}
	}

	@Override
	protected void appendLineSuffix(StringBuilder sb, CommentBlockLine line, String lineContent, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		// The wrap point in addLineText passes false here, so the close is written only after the
		// final segment.
		if (isLastLine) {
			sb.append(System.lineSeparator());
			appendChars(sb, ' ', getLeftBoundary());
			sb.append(COMMENT_SUFFFIX);
		}
	}

	@Override
	protected void appendContentSuffix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		// A rule is normalised to exactly three characters, with a space before it when the line
		// has text.
		if (line.isLine()) {
			if (!line.getContent().isEmpty()) {
				sb.append(' ');
			}
			appendChars(sb, line.getLineCharacter().charAt(0), 3);
		}
	}

}
