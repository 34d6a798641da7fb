package com.sellarix.java.oea.plugins.modimate.parser;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public abstract class AbstractOutlineParser {
	/**
	 * Parses the document; the results of an earlier parse are replaced.
	 *
	 * @param document the document to parse
	 */
	public abstract void parseDocument(IDocument document);

	/**
	 * Returns the occurrences found by the last parse.
	 *
	 * @return the occurrences
	 */
	public abstract List<? extends IOutlineOccurrence> getOccurrences();

	/**
	 * Hands over the modifications found in the same document (types, modifications or their
	 * occurrences) before parsing. Parsers that relate their own occurrences to the modifications
	 * override this; the others do not use them.
	 *
	 * @param occurrences the modification types, modifications or modification occurrences
	 */
	public void addModificationOccurrences(List<? extends Object> occurrences) {
	}

	/**
	 * On a BadLocationException the offset is still stored, but the line number keeps its old
	 * value.
	 */
	public void setOccurrenceStart(IOutlineOccurrence occurrence, IDocument document, int start) {
		occurrence.setStart(start);
		try {
			occurrence.setStartLine(document.getLineOfOffset(start));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	public void setOccurrenceEnd(IOutlineOccurrence occurrence, IDocument document, int end) {
		occurrence.setEnd(end);
		try {
			occurrence.setEndLine(document.getLineOfOffset(end));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the start offset is invalid, neither line number is updated; if only the end is invalid,
	 * the start line is still set.
	 */
	public void setOccurrencePosition(IOutlineOccurrence occurrence, IDocument document, int start, int end) {
		occurrence.setStart(start);
		occurrence.setEnd(end);
		try {
			occurrence.setStartLine(document.getLineOfOffset(start));
			occurrence.setEndLine(document.getLineOfOffset(end));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
