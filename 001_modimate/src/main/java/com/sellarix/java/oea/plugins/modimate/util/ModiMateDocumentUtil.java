/*
 * Reads single lines from a JFace document and measures their indentation, counted in characters
 * before the first non-whitespace character.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class ModiMateDocumentUtil {
	
	private static final String LINE_INDENTATION_REGEX = "[\\S]";
	private static final Pattern LINE_INDENTATION_PATTERN = Pattern.compile(LINE_INDENTATION_REGEX);

	private static ModiMateDocumentUtil documentUtils = null;
	
	public static ModiMateDocumentUtil getDefault() {
		if(documentUtils == null) {
			documentUtils = new ModiMateDocumentUtil();
		}
		return documentUtils;
	}
	
	/**
	 * Returns the indentation on this line.
	 */
	public int getIndentation(String line) {
		// Finds the first non-whitespace character; its index is the indentation, so "\t  x" gives
		// 3, with a tab counting as one character.
		Matcher matcher = LINE_INDENTATION_PATTERN.matcher(line);
		if(matcher.find()) {
			return matcher.start();
		}
		// The line consists only of whitespace
		return line.length();
	}

	public int getIndentation(IDocument document, int lineNo) throws BadLocationException {
		return getIndentation(getDocumentLineText(document, lineNo));
	}

	/**
	 * Takes a zero-based line number and returns the line text without its line delimiter; an
	 * invalid line number throws BadLocationException.
	 */
	public String getDocumentLineText(IDocument document, int lineNo) throws BadLocationException {
		IRegion lineInformation = document.getLineInformation(lineNo);
		return document.get(lineInformation.getOffset(), lineInformation.getLength());
	}
}
