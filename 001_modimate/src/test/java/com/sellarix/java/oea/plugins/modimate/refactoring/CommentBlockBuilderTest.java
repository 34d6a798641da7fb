package com.sellarix.java.oea.plugins.modimate.refactoring;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;

import org.junit.jupiter.api.Test;

class CommentBlockBuilderTest {

	/**
	 * Builds one block line; a null line character marks an ordinary text line.
	 */
	static CommentBlockLine line(String content, String lineCharacter, int indentation, int hangingIndentation) {
		CommentBlockLine line = new CommentBlockLine();
		line.setContent(content);
		line.setLineCharacter(lineCharacter);
		line.setIndentation(indentation);
		line.setHangingIndentation(hangingIndentation);
		return line;
	}

	@Test
	void writesSectionLinesAndBreaksLongLinesAtTheBoundary() {
		CommentBlock block = new CommentBlock();
		block.getLines().add(line("description", "=", 0, 0));
		block.getLines().add(line("Adds a line to the order and checks it.", null, 0, 0));
		// The hanging indentation of 8 equals the width of "pcItem  ", so the wrapped part lines
		// up under "the".
		block.getLines().add(line("pcItem  the item to add, unchecked", null, 0, 8));
		block.getLines().add(line("indented", null, 2, 0));
		block.getLines().add(line("", "-", 0, 0));

		// boundary 30 at indentation 2: 22 characters between "/* " and " */"
		assertEquals(String.join(System.lineSeparator(),
				"  /* description ===========*/",
				"  /* Adds a line to the     */",
				"  /* order and checks it.   */",
				"  /* pcItem  the item to    */",
				"  /*         add, unchecked */",
				"  /*   indented             */",
				"  /*------------------------*/"),
				new CommentBlockBuilder(2, 30).createCommentBlockText(block));
	}
}
