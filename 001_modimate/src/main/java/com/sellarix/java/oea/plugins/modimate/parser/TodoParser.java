package com.sellarix.java.oea.plugins.modimate.parser;

import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.TodoOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.TodoRoot;
import com.sellarix.java.oea.plugins.modimate.model.comments.Comment;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.IDocument;

/**
 * Finds the TODOs in the comments of a document: each "TODO" word in a comment, with the text that
 * follows it on its line, becomes an occurrence under the TODO root.
 */
public class TodoParser extends AbstractOutlineParser {

	private static final String TODO_NAME = "TODO"; // $NON-NLS-1$

	// The TODO word, an optional colon, and the rest of the line up to the end of the comment
	private static final String TODO_REGEX = "\\bTODO\\b:?[^\\S\\r\\n]*((?:(?!\\*\\/)[^\\r\\n])*)"; // $NON-NLS-1$
	private static final Pattern TODO_PATTERN = Pattern.compile(TODO_REGEX);
	private static final int TODO_TEXT_MATCHGROUP = 1;

	private List<TodoRoot> todoRoots = new ArrayList<>();
	private List<TodoOccurrence> occurrences = new ArrayList<>();

	/**
	 * The root is only there when a TODO has been found.
	 */
	@Override
	public void parseDocument(IDocument document) {
		todoRoots.clear();
		occurrences.clear();
		if (document == null) {
			return;
		}

		String text = document.get();
		TodoRoot todoRoot = null;
		for (Comment comment : new CommentParser().parseComments(text)) {
			// The region limits the hits to this comment while offsets stay relative to the whole
			// document.
			Matcher matcher = TODO_PATTERN.matcher(text);
			matcher.region(comment.getStartOffset(), comment.getEndOffset());
			while (matcher.find()) {
				if (todoRoot == null) {
					todoRoot = OutlineElementFactory.getDefault().createToDoRoot(TODO_NAME);
					todoRoots.add(todoRoot);
				}
				String todoText = matcher.group(TODO_TEXT_MATCHGROUP).trim();
				TodoOccurrence occurrence = OutlineElementFactory.getDefault().createToDoOccurrence(todoRoot, todoText.isEmpty() ? TODO_NAME : todoText);
				setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
				occurrences.add(occurrence);
			}
		}
	}

	public List<TodoRoot> getTodoRoots() {
		return todoRoots;
	}

	@Override
	public List<TodoOccurrence> getOccurrences() {
		return occurrences;
	}
}
