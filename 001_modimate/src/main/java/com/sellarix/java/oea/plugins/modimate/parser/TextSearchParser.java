package com.sellarix.java.oea.plugins.modimate.parser;

import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.TextSearch;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchInstance;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Finds the hits of the text search of one text search instance; each hit becomes an occurrence
 * of that instance whose description is the line holding it.
 */
public class TextSearchParser extends AbstractOutlineParser {

	/**
	 * Characters of a word: ABL names also hold hyphens.
	 */
	private static final String WORD_CHAR_REGEX = "[\\w-]"; // $NON-NLS-1$

	private TextSearchInstance textSearchInstance = null;
	private List<TextSearchOccurrence> occurrences = new ArrayList<>();

	public void setTextSearchInstance(TextSearchInstance textSearchInstance) {
		this.textSearchInstance = textSearchInstance;
	}

	/**
	 * The search text is taken literally unless it is a regular expression; whole word requires
	 * that no word character touches the hit. An invalid regular expression finds nothing.
	 */
	@Override
	public void parseDocument(IDocument document) {
		occurrences.clear();
		if (document == null || textSearchInstance == null) {
			return;
		}

		TextSearch textSearch = textSearchInstance.getTextSearch();
		// An empty search text finds nothing, since an empty pattern would match at every
		// position.
		if (textSearch.getSearchText().isEmpty()) {
			return;
		}
		// Quoted so that regex characters in a literal search are matched as text.
		String regex = textSearch.isRegularExpression() ? textSearch.getSearchText() : Pattern.quote(textSearch.getSearchText());
		if (textSearch.isWholeWord()) {
			// The non-capturing group bounds the whole expression, so "a|b" becomes
			// "(?<![\w-])(?:a|b)(?![\w-])" and both alternatives need word bounds.
			regex = "(?<!" + WORD_CHAR_REGEX + ")(?:" + regex + ")(?!" + WORD_CHAR_REGEX + ")";
		}
		// UNICODE_CASE makes case folding work for non-ASCII letters too, such as umlauts.
		int flags = textSearch.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		Pattern pattern;
		try {
			pattern = Pattern.compile(regex, flags);
		} catch (PatternSyntaxException e) {
			return;
		}

		Matcher matcher = pattern.matcher(document.get());
		while (matcher.find()) {
			// an empty match is no hit
			if (matcher.end() == matcher.start()) {
				continue;
			}
			TextSearchOccurrence occurrence = OutlineElementFactory.getDefault().createTextSearchOccurrence(textSearchInstance, matcher.group());
			setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
			try {
				IRegion line = document.getLineInformationOfOffset(matcher.start());
				// The description is the line where the hit starts; a hit running over several
				// lines shows only its first line.
				occurrence.setDescription(document.get(line.getOffset(), line.getLength()));
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			occurrences.add(occurrence);
		}
	}

	/**
	 * Returns the hits of the last parse, that is of the current text search instance only.
	 */
	@Override
	public List<TextSearchOccurrence> getOccurrences() {
		return occurrences;
	}
}
