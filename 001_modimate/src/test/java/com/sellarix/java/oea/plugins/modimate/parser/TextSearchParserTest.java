/*
 * Tests TextSearchParser driven by a TextSearchInstance from OutlineElementFactory. hits() runs
 * one search with the given flags over a two-line ABL document and returns the matched texts. It
 * also checks that the parser's occurrences are the instance's search results. The cases cover
 * case sensitivity, whole words, regular expressions, regex characters in a plain search and an
 * invalid pattern, and the line and offsets of a hit.
 */
package com.sellarix.java.oea.plugins.modimate.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.TextSearch;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchInstance;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;

import java.util.List;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

class TextSearchParserTest {

	private static final Document DOCUMENT = new Document("FIND Customer.\n  cust = Cust-Num + custom + CUST.\n");

	private static List<String> hits(String text, boolean caseSensitive, boolean wholeWord, boolean regularExpression) {
		TextSearch textSearch = new TextSearch();
		textSearch.setSearchText(text);
		textSearch.setCaseSensitive(caseSensitive);
		textSearch.setWholeWord(wholeWord);
		textSearch.setRegularExpression(regularExpression);
		TextSearchInstance instance = OutlineElementFactory.getDefault().createTextSearchInstance(
				OutlineElementFactory.getDefault().createTextSearchType(false), textSearch);
		TextSearchParser parser = new TextSearchParser();
		parser.setTextSearchInstance(instance);
		parser.parseDocument(DOCUMENT);
		assertEquals(parser.getOccurrences(), instance.getSearchResults());
		return parser.getOccurrences().stream().map(TextSearchOccurrence::getMatchedText).toList();
	}

	@Test
	void matchesWithCaseWholeWordAndRegularExpression() {
		// Case-sensitive "Cust" matches inside "Customer" and "Cust-Num", but not "custom" or
		// "CUST".
		assertEquals(List.of("Cust", "Cust"), hits("Cust", true, false, false));
		// a hyphen belongs to an ABL name: Cust-Num holds no whole word "cust"
		assertEquals(List.of("cust", "CUST"), hits("cust", false, true, false));
		// The optional group lets the pattern match both "cust" and "custom", while case
		// sensitivity skips "Customer" and "CUST".
		assertEquals(List.of("cust", "custom"), hits("cust(om)?", true, false, true));
		// Without the regular expression flag, "+" is matched literally; only "+ custom"
		// qualifies, because "+ CUST" differs in case.
		assertEquals(List.of("+ c"), hits("+ c", true, false, false));
		// An unbalanced "(" gives no hits instead of an exception.
		assertEquals(List.of(), hits("(", false, false, true));
	}

	@Test
	void describesHitByItsLine() {
		TextSearch textSearch = new TextSearch();
		textSearch.setSearchText("custom");
		textSearch.setCaseSensitive(true);
		TextSearchInstance instance = OutlineElementFactory.getDefault().createTextSearchInstance(
				OutlineElementFactory.getDefault().createTextSearchType(true), textSearch);
		TextSearchParser parser = new TextSearchParser();
		parser.setTextSearchInstance(instance);
		parser.parseDocument(DOCUMENT);
		TextSearchOccurrence hit = parser.getOccurrences().get(0);
		// The description is the hit's whole line without its line break, and start lines count
		// from zero.
		assertEquals("  cust = Cust-Num + custom + CUST.", hit.getDescription());
		assertEquals(1, hit.getStartLine());
		assertEquals(DOCUMENT.get().indexOf("custom"), hit.getStart());
		// The end is one past the last matched character: start plus the 6 letters of "custom".
		assertEquals(hit.getStart() + 6, hit.getEnd());
	}
}
