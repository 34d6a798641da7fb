/*
 * Tests the static lookups over a flat, unordered list of occurrences gathered from both parsers.
 * findNextOccurrence walks forward or backward from an offset to the nearest occurrence that a
 * tester accepts. findModiSelection returns, for a given offset, the occurrence there along with
 * the innermost modification occurrence that encloses it.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.parser.ModificationParser;
import com.sellarix.java.oea.plugins.modimate.parser.TodoParser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

class ModiSelectionManagerTest {

	private static final String SOURCE = String.join("\n",
			"/* --> MO#4711 ABC first */",
			"i = 1.",
			"/* --> CS#123 XY inner */",
			"i = 2. /* TODO here */",
			"/* <-- CS#123 XY inner */",
			"/* <-- MO#4711 ABC first */",
			"/* --> MO#4711 ABC second */",
			"i = 3.",
			"/* <-- MO#4711 ABC second */",
			"");

	@Test
	void walksOccurrencesOfOneModificationAndFindsTheInnermost() {
		Document document = new Document(SOURCE);
		ModificationParser modificationParser = new ModificationParser();
		modificationParser.parseDocument(document);
		TodoParser todoParser = new TodoParser();
		todoParser.parseDocument(document);
		// unordered, as the outline data gathers them from the parsers
		List<IOutlineOccurrence> occurrences = new ArrayList<>(todoParser.getOccurrences());
		occurrences.addAll(modificationParser.getOccurrences());

		Modification mo = modificationParser.getModificationTypes().get(0).getModifications().get(0);
		ModificationOccurrence first = mo.getOccurrences().get(0);
		ModificationOccurrence second = mo.getOccurrences().get(1);
		ModiSelectionManager.OccurrenceTester sameModi = occurrence -> occurrence instanceof ModificationOccurrence
				&& ((ModificationOccurrence) occurrence).getModification().equals(mo);

		// as next/previous modification: forward from the end, backward from the start
		assertEquals(second, ModiSelectionManager.findNextOccurrence(occurrences, first.getEnd(), true, sameModi));
		assertEquals(first, ModiSelectionManager.findNextOccurrence(occurrences, second.getStart(), false, sameModi));
		// Nothing follows the second block and nothing comes before the first, so both lookups
		// return null.
		assertNull(ModiSelectionManager.findNextOccurrence(occurrences, second.getEnd(), true, sameModi));
		assertNull(ModiSelectionManager.findNextOccurrence(occurrences, first.getStart(), false, sameModi));
		// without a filter the nested occurrence comes next
		assertEquals("123", ((ModificationOccurrence) ModiSelectionManager.findNextOccurrence(occurrences, first.getStart(), true, o -> true)).getModification().getName());

		ModiSelectionManager.ModiSelection atTodo = ModiSelectionManager.findModiSelection(occurrences, SOURCE.indexOf("TODO"));
		assertEquals(todoParser.getOccurrences().get(0), atTodo.getOccurrence());
		assertEquals("123", atTodo.getModiOccurrence().getModification().getName());
		// Within the first block but outside the nested one, the same MO occurrence is both the
		// occurrence and the modification occurrence.
		ModiSelectionManager.ModiSelection atFirst = ModiSelectionManager.findModiSelection(occurrences, SOURCE.indexOf("i = 1."));
		assertEquals(first, atFirst.getModiOccurrence());
		assertEquals(first, atFirst.getOccurrence());
	}
}
