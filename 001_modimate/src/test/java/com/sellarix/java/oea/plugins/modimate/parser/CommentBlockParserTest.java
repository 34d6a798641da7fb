/*
 * Checks how the parser finds the comment block around a caret in a JFace Document, and how the
 * default factory builds a block straight from content text. The first test parses the SOURCE text
 * and checks offsets, lines and sections. The second checks line splitting and decoration on its
 * own.
 */
package com.sellarix.java.oea.plugins.modimate.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockFactory;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockSection;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentStyle;

import java.util.List;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

class CommentBlockParserTest {

	/**
	 * Four comment lines sit between two code lines, with one line indented by two spaces and the
	 * rest by four.
	 */
	static final String SOURCE = String.join("\n",
			"DEFINE VARIABLE i AS INTEGER NO-UNDO.",
			"    /* description ======== */",
			"    /* Adds a line.           */",
			"  /* parameters ------------------ */",
			"    /*   pcName    the name     */",
			"i = 1.",
			"");

	@Test
	void growsTheBlockAroundTheCaretIntoLinesAndSections() {
		Document document = new Document(SOURCE);
		CommentBlockParser parser = new CommentBlockParser(document, CommentBlockParser.InputMode.Sourcecode, "[", "]");

		// The one-character selection covers the "a" of "a line", which the parser wraps in the
		// given "[" and "]" markers.
		int selection = SOURCE.indexOf("a line");
		assertTrue(parser.parseForCommentBlock(selection, selection + 1));
		assertEquals(SOURCE.indexOf("    /* description"), parser.getCommentStartOffset());
		assertEquals(SOURCE.indexOf("\ni = 1."), parser.getCommentEndOffset());
		assertEquals(2, parser.getBlockIndentation());
		assertEquals(37, parser.getRightBlockBoundary());

		CommentBlock block = parser.getCommentBlock();
		List<CommentBlockLine> lines = block.getLines();
		assertEquals(List.of("description", "Adds [a] line.", "parameters", "pcName    the name"),
				lines.stream().map(CommentBlockLine::getContent).toList());
		// The trailing "========" run shows up as the line character, while a plain text line has
		// none.
		assertEquals("=", lines.get(0).getLineCharacter());
		assertNull(lines.get(1).getLineCharacter());
		assertEquals(2, lines.get(3).getIndentation());

		List<CommentBlockSection> sections = block.getSectionList();
		assertEquals(2, sections.size());
		assertEquals(List.of(lines.get(1)), sections.get(0).getContentLines());
		// A lookup with a capital "Parameters" still finds the section headed "parameters".
		assertEquals(sections.get(1), block.getSectionByName("Parameters"));
		assertEquals(List.of(lines.get(3)), sections.get(1).getContentLines());

		// no comment at the caret
		assertFalse(parser.parseForCommentBlock(SOURCE.indexOf("i = 1."), SOURCE.indexOf("i = 1.")));
		// A failed parse leaves an empty block behind, not the earlier one.
		assertTrue(parser.getCommentBlock().isEmpty());
	}

	@Test
	void makesOneBlockLinePerLineOfAContentText() {
		// The text mixes CRLF and LF line ends and ends with a newline, yet only two lines are
		// expected.
		CommentBlock block = CommentBlockFactory.getDefault().createFromContentText("  Title ====\r\nAdds a line.\n", CommentStyle.MULTI_LINE);

		List<CommentBlockLine> lines = block.getLines();
		assertEquals(List.of("Title", "Adds a line."), lines.stream().map(CommentBlockLine::getContent).toList());
		assertEquals("=", lines.get(0).getLineCharacter());
		assertEquals(2, lines.get(0).getIndentation());
	}
}
