package com.sellarix.java.oea.plugins.modimate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import org.junit.jupiter.api.Test;

/**
 * The code texts that the classes view inserts: with ${...} fields for the editor, plain for a
 * text drop.
 */
class ModiMateEditorUtilTest {

	@Test
	void usingStatementForAPackage() {
		ModiMateEditorUtil util = ModiMateEditorUtil.getDefault();
		assertEquals("using a.b.*.", util.createUsingStatementText("a.b", false));

		// in the editor the "*" is a field to overwrite with a class name
		VariableParser parser = new VariableParser(util.createUsingStatementText("a.b", true));
		// Parsing strips the ${...} markup and records where each field lands in the result.
		parser.parse();
		assertEquals("using a.b.*.", parser.getResultText());
		// "using " and "a.b." take 10 characters, so the "*" field starts at offset 10 with length
		// 1.
		assertEquals(10, parser.getVariables()[0].getOffset());
		assertEquals(1, parser.getVariables()[0].getLength());
	}

	@Test
	void parameterDefinitionNamedAfterTheClass() {
		ModiMateEditorUtil util = ModiMateEditorUtil.getDefault();
		assertEquals("define input parameter ${poOrder} as a.b.Order no-undo.", util.createClassParameterDefinitionText(cls("a.b", "Order"), true, true));
		// a prefix up to an underscore, or of two letters and a "C", is left out of the name
		assertEquals("define input parameter poOrder as xy_Order no-undo.", util.createClassParameterDefinitionText(cls("a.b", "xy_Order"), false, false));
		// With the second flag on, the name becomes a ${...} field. With the first flag off, the
		// type is written without its package (xy_Order above, c.abCOrder here).
		assertEquals("define input parameter poOrder as c.abCOrder no-undo.", util.createClassParameterDefinitionText(cls("c", "abCOrder"), true, false));
		// no package, no dot
		assertEquals("define input parameter poOrder as Order no-undo.", util.createClassParameterDefinitionText(cls("", "Order"), true, false));
	}

	/**
	 * Sets only package and name, which is all these texts are built from.
	 */
	static SellarixClass cls(String classPackage, String name) {
		SellarixClass sellarixClass = new SellarixClass();
		sellarixClass.setClassPackage(classPackage);
		sellarixClass.setName(name);
		return sellarixClass;
	}
}
