package com.sellarix.java.oea.plugins.modimate.model.comments;

public class CommentLineFormatterMultiLinePerLine extends AbstractCommentBlockFormatter {
	
	private static final String COMMENT_PREFIX = "/*";

	private static final String COMMENT_SUFFFIX = "*/";

	@Override
	public int getMaxContentLength(boolean isFirstLine, boolean isLastLine) {
		// This subtracts both markers and the two single-character gaps beside them. With left 0
		// and right 20, the width is 14, and 2+1+14+1+2 gives exactly 20 columns.
		return getRightBoundary() - getLeftBoundary() - COMMENT_PREFIX.length() - COMMENT_SUFFFIX.length() - 2;
	}

	@Override
	protected void appendLinePrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isEmptyLine, boolean isWrappedLine) {
		if (!isFirstLine || isWrappedLine) {
			sb.append(System.lineSeparator());
		}
		appendChars(sb, ' ', getLeftBoundary());
		sb.append(COMMENT_PREFIX);
		if ((line.isLine()) && line.getContent().isEmpty()) {
			sb.append(line.getLineCharacter());
		} else {
			sb.append(' ');
		}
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
		// This runs for every segment, including wrap points, so each output line is closed on its
		// own.
		if (line.isLine()) {
			sb.append(line.getLineCharacter());
		} else {
			sb.append(' ');
		}
		sb.append(COMMENT_SUFFFIX);
	}

	@Override
	protected void appendContentSuffix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		// Here sb is the per-line content builder, so its length measures content only. The space
		// is added only when there is text and room remains.
		if ((!line.getContent().isEmpty()) && (sb.length() < maxContentLength)) {
			sb.append(' ');
		}
		if (sb.length() < maxContentLength) {
			char fillChar = line.isLine() ? line.getLineCharacter().charAt(0) : ' ';
			// This pads up to the exact width. With width 14 and content "Title " (6 chars), it
			// appends 8 fill characters.
			appendChars(sb, fillChar, maxContentLength - sb.length());
		}
	}
	
}
