package com.sellarix.java.oea.plugins.modimate.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class DocumentUtils {

	/**
	 * Matches any single non-whitespace character.
	 */
	private final static String LINE_INDENTATION_REGEX = "[\\S]";
	private final static Pattern LINE_INDENTATION_PATTERN = Pattern
			.compile(LINE_INDENTATION_REGEX);
	private static DocumentUtils documentUtils = null;

	/**
	 * Lazily creates the shared instance on first call without synchronization.
	 */
	public static DocumentUtils getDefault() {
		if (documentUtils == null)
			documentUtils = new DocumentUtils();
		return documentUtils;
	}

	/**
	 * gets the indentation (number of leading whitespace characters) for a
	 * given line text; 0 if the line has no non-whitespace character
	 */
	public int getIndentation(String lineText) {
		Matcher matcher = LINE_INDENTATION_PATTERN.matcher(lineText);
		// matcher.start() is the offset of the first non-whitespace character, so it equals the
		// count of leading whitespace; a tab counts as one, e.g. "\t  x" gives 3.
		return matcher.find() ? matcher.start() : 0;
	}

	/**
	 * gets the indentation (number of leading whitespace characters) for a
	 * given line number within a given document
	 */
	public int getIndentation(IDocument document, int lineNo)
			throws BadLocationException {
		return getIndentation(getDocumentLineText(document, lineNo));
	}

	private String getDocumentLineText(IDocument document, int lineNo)
			throws BadLocationException {
		IRegion region = document.getLineInformation(lineNo);
		// getLineInformation's length excludes the line delimiter, so trailing newline characters
		// never reach the indentation count.
		return document.get(region.getOffset(), region.getLength());
	}
}
