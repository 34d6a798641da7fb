/*
 * Tests ModificationParser on one ABL source that has a history header and inline "--> name" /
 * "<-- name" marker comments. The test checks how the parser groups them into modification types
 * and modifications. It also checks header entries that continue on the next line, blocks nested
 * in other blocks or in themselves, a start marker that is never closed, and the order of
 * getOccurrences.
 */
package com.sellarix.java.oea.plugins.modimate.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;

import java.util.List;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

class ModificationParserTest {

	/**
	 * Lines count from zero, as getStartLine does. Header entries start at 6 and 8; the MO block
	 * runs 11 to 16 with the CS block 13 to 15 inside it. A lower-case "mo#4711" opens at 17 and
	 * is never closed, and the SP blocks run 19 to 22 and 20 to 21.
	 */
	static final String SOURCE = String.join("\n",
			"/******************************************************************************/",
			"/*----------------------------------------------------------------------------*/",
			"/* HISTORY                                                                    */",
			"/*----------------------------------------------------------------------------*/",
			"/* Date       SC  Description                                                 */",
			"/*----------------------------------------------------------------------------*/",
			"/* 01.02.2023 ABC Version 11.7/U  Task AB-C-DEFG-HIJ                          */",
			"/*                MO#4711 fix totals                                          */",
			"/* 03.04.2023 XY  CS#123 customer case                                        */",
			"/******************************************************************************/",
			"DEFINE VARIABLE i AS INTEGER NO-UNDO.",
			"/* --> MO#4711 ABC fix totals */",
			"i = 1.",
			"  /* --> CS#123 XY inner */",
			"  i = 2.",
			"  /* <-- CS#123 xy inner */",
			"/* <-- MO#4711 ABC fix totals */",
			"/* --> mo#4711 ABC open */",
			"i = 3.",
			"/* --> SP#9 DEF outer */",
			"/* --> SP#9 DEF inner */",
			"/* <-- SP#9 DEF inner */",
			"/* <-- SP#9 DEF outer */",
			"");

	@Test
	void parsesHeaderEntriesNestedAndUnterminatedModifications() {
		ModificationParser parser = new ModificationParser();
		parser.parseDocument(new Document(SOURCE));

		// The order asserted here is neither alphabetical nor the order of first appearance in the
		// text.
		List<ModificationType> types = parser.getModificationTypes();
		assertEquals("MO", types.get(0).getName());
		assertEquals("SP", types.get(1).getName());
		assertEquals("CS", types.get(2).getName());
		assertEquals(3, types.size());

		Modification mo = types.get(0).getModifications().get(0);
		assertEquals("4711", mo.getName());
		List<ModificationOccurrence> moOccurrences = mo.getOccurrences();
		// The header entry, the closed block and the lower-case start all count toward the same
		// modification 4711.
		assertEquals(3, moOccurrences.size());

		ModificationOccurrence header = moOccurrences.get(0);
		assertTrue(header.isHeaderEntry());
		assertEquals("ABC", header.getDeveloper());
		// The continuation line is joined to the entry, and the double space before "Task"
		// collapses to one.
		assertEquals("Version 11.7/U Task AB-C-DEFG-HIJ fix totals", header.getDescription());
		assertEquals(6, header.getStartLine());
		assertEquals(7, header.getEndLine());

		ModificationOccurrence block = moOccurrences.get(1);
		assertEquals("fix totals", block.getDescription());
		assertEquals(11, block.getStartLine());
		assertEquals(16, block.getEndLine());
		// A closed block has a header comment and a footer comment, and the footer starts after
		// the header ends.
		assertTrue(block.getFooterStart() > block.getHeaderEnd());

		ModificationOccurrence open = moOccurrences.get(2);
		assertEquals(17, open.getStartLine());
		// Without an end marker, the occurrence ends with its header comment and its footer end
		// stays 0.
		assertEquals(open.getHeaderEnd(), open.getEnd());
		assertEquals(0, open.getFooterEnd());

		// the same modification nested in itself: the inner end closes the inner start
		List<ModificationOccurrence> spOccurrences = types.get(1).getModifications().get(0).getOccurrences();
		assertEquals(List.of(19, 22), List.of(spOccurrences.get(0).getStartLine(), spOccurrences.get(0).getEndLine()));
		assertEquals(List.of(20, 21), List.of(spOccurrences.get(1).getStartLine(), spOccurrences.get(1).getEndLine()));

		List<ModificationOccurrence> csOccurrences = types.get(2).getModifications().get(0).getOccurrences();
		assertEquals("XY", csOccurrences.get(0).getDeveloper());
		assertEquals("customer case", csOccurrences.get(0).getDescription());
		ModificationOccurrence inner = csOccurrences.get(1);
		// The end marker names the developer in lower case ("xy"), yet it still closes this block.
		assertEquals(13, inner.getStartLine());
		assertEquals(15, inner.getEndLine());

		List<IOutlineOccurrence> occurrences = parser.getOccurrences();
		// getOccurrences merges all types by start line: 6, 8, 11, 13, 17, 19, 20.
		assertEquals(List.of(header, csOccurrences.get(0), block, inner, open, spOccurrences.get(0), spOccurrences.get(1)), occurrences);
	}
}
