package com.sellarix.java.oea.plugins.modimate.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.TodoRoot;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrenceType;
import com.sellarix.java.oea.plugins.modimate.model.UserExitType;
import com.sellarix.java.oea.plugins.modimate.parser.ModificationParser;
import com.sellarix.java.oea.plugins.modimate.parser.TodoParser;

import java.util.List;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

/**
 * What the outline's filters hide: the groups excluded by the element filter, and the switched
 * header entries, user exit modifications and empty user exits, with the grouping nodes left empty.
 */
class ModiOutlineViewerFilterTest {

	/**
	 * 4711 appears both in the header and as a marked block, while 4712 is known only from the
	 * header. The cs block opens in lower case and closes in upper case.
	 */
	private static final Document DOCUMENT = new Document(String.join("\n",
			"/* HISTORY */",
			"/* 01.02.2023 ABC MO#4711 fix totals */",
			"/* 03.04.2023 ABC MO#4712 only in the header */",
			"/**********************************************************/",
			"/* --> MO#4711 ABC fix totals */",
			"i = 1. /* TODO check */",
			"/* <-- MO#4711 ABC fix totals */",
			"/* --> cs#123 XY case */",
			"/* <-- CS#123 XY case */",
			""));

	@Test
	void hidesExcludedGroupsAndSwitchedElements() {
		ModificationParser parser = new ModificationParser();
		parser.parseDocument(DOCUMENT);
		TodoParser todoParser = new TodoParser();
		todoParser.parseDocument(DOCUMENT);
		// The indices assume parse order: MO before cs, 4711 before 4712, and the header entry of
		// 4711 before its block.
		ModificationType mo = parser.getModificationTypes().get(0);
		ModificationType cs = parser.getModificationTypes().get(1);
		Modification m4711 = mo.getModifications().get(0);
		Modification m4712 = mo.getModifications().get(1);
		ModificationOccurrence header4711 = m4711.getOccurrences().get(0);
		TodoRoot todo = todoParser.getTodoRoots().get(0);

		// a user exit holding a copy of a modification occurrence, and an empty one of another level
		OutlineElementFactory factory = OutlineElementFactory.getDefault();
		UserExitType levelC = factory.createUserExitType("C");
		UserExitOccurrence exit = factory.createUserExitOccurrence(UserExitOccurrenceType.IMPLEMENTATION, levelC, "PA-OrderBasisName", "AfterSaveCX");
		exit.setEmpty(false);
		ModificationOccurrence inExit = new ModificationOccurrence(m4711);
		inExit.setParent(exit);
		// The copy's parent is set to the exit, and the copy is also added to the exit's list, so
		// it can be reached from either side.
		exit.getModificationOccurrences().add(inExit);
		UserExitType levelQ = factory.createUserExitType("q");
		UserExitOccurrence emptyExit = factory.createUserExitOccurrence(UserExitOccurrenceType.IMPLEMENTATION, levelQ, "PA-OrderBasisName", "BeforeSaveQX");

		ModiOutlineViewerFilter filter = new ModiOutlineViewerFilter();
		filter.setElementFilter(new ModiOutlineElementFilter());
		// refreshFilterValues receives the top-level groups; with every switch at its starting
		// value, every listed element passes, which gives the baseline.
		filter.refreshFilterValues(List.of(todo, mo, cs, levelC, levelQ));
		for (Object element : new Object[] { todo, mo, m4712, header4711, inExit, emptyExit, levelQ, cs }) {
			assertTrue(filter.select(null, null, element), element.toString());
		}

		filter.setShowModHeaders(false);
		// With headers off, the header entry of 4711 is hidden, but 4711 stays because its block
		// remains, while 4712 has nothing left to show.
		assertFalse(filter.select(null, m4711, header4711));
		assertTrue(filter.select(null, mo, m4711));
		assertFalse(filter.select(null, mo, m4712), "left with header entries only");
		filter.setShowUserExitModifications(false);
		assertFalse(filter.select(null, exit, inExit));
		// The exit stays visible even though its only child is now hidden, because it was marked
		// as not empty.
		assertTrue(filter.select(null, levelC, exit));
		filter.setShowEmptyUserExits(false);
		assertFalse(filter.select(null, levelQ, emptyExit));
		// Level q goes because its only exit is empty, while level C keeps its non-empty exit.
		assertFalse(filter.select(null, null, levelQ), "left with empty user exits only");
		assertTrue(filter.select(null, null, levelC));

		// as stored in the dialog settings; types and levels match without regard to case
		filter.getElementFilter().setFilter(new String[] { "ModificationType:CS", "TodoRoot:TODO", "UserExitType:C" });
		assertFalse(filter.select(null, null, cs));
		assertFalse(filter.select(null, null, todo));
		assertFalse(filter.select(null, null, levelC));
		assertTrue(filter.select(null, null, mo));
		// The element filter applies only to top-level groups, so a modification under the hidden
		// cs type still passes.
		assertTrue(filter.select(null, cs, cs.getModifications().get(0)), "only the groups are matched");
		assertArrayEquals(new String[] { "ModificationType:CS", "TodoRoot:TODO", "UserExitType:C" }, filter.getElementFilter().getFilter());
	}
}
