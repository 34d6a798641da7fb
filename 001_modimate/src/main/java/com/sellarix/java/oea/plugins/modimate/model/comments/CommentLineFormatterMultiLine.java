package com.sellarix.java.oea.plugins.modimate.model.comments;

public class CommentLineFormatterMultiLine extends AbstractCommentBlockFormatter {
	
	private static final String COMMENT_PREFIX = "/*";
	
	private static final String COMMENT_SUFFFIX = "*/";

	@Override
	public int getMaxContentLength(boolean isFirstLine, boolean isLastLine) {
		// The width reserves the two-character opener and its space. With left 0 and right 80, the
		// content width is 77.
		return getRightBoundary() - getLeftBoundary() - COMMENT_PREFIX.length() - 1;
	}

	@Override
	protected void appendLinePrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isEmptyLine, boolean isWrappedLine) {
		// The line break comes before every segment except the very first, so the output never
		// starts or ends with one.
		if (!isFirstLine || isWrappedLine) {
			sb.append(System.lineSeparator());
		}
		appendChars(sb, ' ', getLeftBoundary());
		if (isFirstLine && !isWrappedLine) {
			sb.append(COMMENT_PREFIX);
			if (!isEmptyLine) {
				sb.append(' ');
			}
		} else {
			// An empty last line gets no indent, so its closing marker sits directly at the left
			// boundary.
			if (!isLastLine || !isEmptyLine) {
				sb.append("   ");
			}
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
		if (isLastLine) {
			if ((lineContent.length() + COMMENT_SUFFFIX.length() + 1) > maxContentLength) {
				sb.append(System.lineSeparator());
				appendChars(sb, ' ', getLeftBoundary());
			} else {
				if (!lineContent.isEmpty()) {
					sb.append(' ');
				}
			}
			sb.append(COMMENT_SUFFFIX);
		}
	}

	@Override
	protected void appendContentSuffix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine) {
		// A rule is normalised to three characters after a space when there is text. Because it is
		// added to the builder after lineContent was captured, it does not count in the fit check.
		if (line.isLine()) {
			if (!line.getContent().isEmpty()) {
				sb.append(' ');
			}
			appendChars(sb, line.getLineCharacter().charAt(0), 3);
		}
	}

}
