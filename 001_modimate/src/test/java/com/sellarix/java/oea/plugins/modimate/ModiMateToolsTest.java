/*
 * Checks that trimCommentChars strips the marks of a block or line comment and joins the lines of
 * one paragraph, while border lines and blank lines start a new paragraph.
 */
package com.sellarix.java.oea.plugins.modimate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ModiMateToolsTest {

	@Test
	void trimCommentCharsLeavesTheWordsOfASelectedComment() {
		String nl = System.lineSeparator();
		assertEquals("Lieferschein", ModiMateTools.trimCommentChars("/* Lieferschein */"));
		assertEquals("Kunde", ModiMateTools.trimCommentChars("// Kunde"));
		// lines of one paragraph join; border lines and blank lines break paragraphs
		assertEquals("offener Auftrag" + nl + nl + "Gutschrift", ModiMateTools.trimCommentChars(
				"/*-----*/" + nl + "/* offener" + nl + "   Auftrag */" + nl + "/* ===== */" + nl + "/* Gutschrift */"));
	}
}
