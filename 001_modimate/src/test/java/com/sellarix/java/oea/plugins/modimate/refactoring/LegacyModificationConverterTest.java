/*
 * Tests how LegacyModificationConverter rewrites legacy modification comments into the "--> / <--"
 * marker form with "#" names and four-digit-year dates. convert() calls the private
 * updateLegacyModificationComments by reflection on a plain Document and returns the new text.
 * plugin() creates a fresh plug-in before each test, backed by this instance's PreferenceStore
 * filled with the initializer's defaults, so a test can switch options off. The tests cover header
 * entries, inline markers, block markers, commented-out blocks, a second run that changes nothing,
 * sorting of moved header entries and guessing of developers.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.preferences.ModiMatePreferenceConstants;
import com.sellarix.java.oea.plugins.modimate.preferences.ModiMatePreferenceInitializer;

import java.lang.reflect.Method;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LegacyModificationConverterTest {

	/**
	 * The legacy forms here are names without "#" such as MO4711, start markers with the arrow
	 * after the name and a date, and a "==>> ... >>==" block whose first body line holds the
	 * developer, date and description. There is also a block marked "==>" / "<==", header dates
	 * with two-digit years or a month name, and a header entry without a developer.
	 */
	static final String SOURCE = String.join("\n",
			"/******************************************************************************/",
			"/* Program: order.p                                                           */",
			"/*----------------------------------------------------------------------------*/",
			"/* HISTORY                                                                    */",
			"/*----------------------------------------------------------------------------*/",
			"/* Datum    KZ  Beschreibung                                                  */",
			"/*----------------------------------------------------------------------------*/",
			"/* 12.03.19 ABC Version 11.7/U Task AB-C-DEFG-HIJ Call 4711                   */",
			"/*              MO4711 fix totals                                             */",
			"/* 5 Mar 2018 XYZ CS#123 customer case                                        */",
			"/* 01.02.17     MO4711 first part                                             */",
			"/******************************************************************************/",
			"DEFINE VARIABLE i AS INTEGER NO-UNDO.",
			"/* MO4711 ABC 12.03.19 --> */",
			"i = 1.",
			"/* <-- MO4711 ABC */",
			"  /* ==>> MO4712 >>== */",
			"  /* MO4712 DEF 01.04.19 second fix */",
			"  i = 2.",
			"  /* ==<< MO4712 <<== */",
			"/* ==> original",
			"i = 0.",
			"<== original */",
			"");

	/**
	 * A release entry with a continuation line, modification entries out of date order, an entry
	 * whose month name is not read as a date, and an entry without a developer whose continuation
	 * line ends with one.
	 */
	static final String RELEASE = String.join("\n",
			"/******************************************************************************/",
			"/*----------------------------------------------------------------------------*/",
			"/* HISTORY                                                                    */",
			"/*----------------------------------------------------------------------------*/",
			"/* 01.02.20 ABC Version 11.7/R Task AB-C-DEFG-HIJ                             */",
			"/*              release 11.7                                                  */",
			"/* 03.04.21 XYZ CS#123 later case                                             */",
			"/* 01.02.19 ABC MO#4711 earlier fix                                           */",
			"/* 5 Okt 2018 XYZ CS#124 a date that is not read                              */",
			"/* 02.02.19 MO#4712 first part of the fix                                     */",
			"/*          as asked by DEF                                                   */",
			"/******************************************************************************/",
			"DEFINE VARIABLE i AS INTEGER NO-UNDO.",
			"");

	/**
	 * JUnit makes a new test instance for each test by default, so preferences changed in one test
	 * start from the defaults in the next.
	 */
	IPreferenceStore store = new PreferenceStore();

	@BeforeEach
	void plugin() {
		// the outline elements take their images from the plug-in's registry, made on the UI thread
		Display.getDefault();
		new ModiMatePlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		// With the defaults, sorting and developer guessing are on; the second test switches them
		// off one at a time.
		new ModiMatePreferenceInitializer().initializeDefaultPreferences();
	}

	/** The right side of the compare dialog (the dialog itself needs the workbench). */
	String convert(String text) throws Exception {
		Method method = LegacyModificationConverter.class.getDeclaredMethod("updateLegacyModificationComments", IDocument.class);
		method.setAccessible(true);
		return (String) method.invoke(new LegacyModificationConverter(null), new Document(text));
	}

	@Test
	void convertsHeaderEntriesInlineMarkersTheBlockFormAndOriginalBlocks() throws Exception {
		String converted = convert(SOURCE);
		// The release entry and its continuation stay as they were. The other header dates are
		// rewritten in the dotted four-digit-year form, and "#" is added to names on converted
		// lines. The end marker gets the developer and date of its start.
		assertEquals(String.join("\n",
				"/******************************************************************************/",
				"/* Program: order.p                                                           */",
				"/*----------------------------------------------------------------------------*/",
				"/* HISTORY                                                                    */",
				"/*----------------------------------------------------------------------------*/",
				"/* Datum    KZ  Beschreibung                                                  */",
				"/*----------------------------------------------------------------------------*/",
				"/* 12.03.19 ABC Version 11.7/U Task AB-C-DEFG-HIJ Call 4711                   */",
				"/*              MO4711 fix totals                                             */",
				"/* 05.03.2018 XYZ CS#123 customer case                                        */",
				// the developer guessed from the other occurrences of MO#4711
				"/* 01.02.2017 ABC MO#4711 first part                                          */",
				"/******************************************************************************/",
				"DEFINE VARIABLE i AS INTEGER NO-UNDO.",
				"/* --> MO#4711 ABC 12.03.2019 */",
				"i = 1.",
				"/* <-- MO#4711 ABC 12.03.2019 */",
				// the block form: its end marker closes the modification begun with the body line
				"  /* --> MO#4712 DEF 01.04.2019 second fix */",
				"  i = 2.",
				"  /* <-- MO#4712 DEF 01.04.2019 second fix */",
				"/* --> original",
				"i = 0.",
				"<-- original */",
				""), converted);
		// nothing left to convert: the handler tells "No legacy modification comments have been found"
		assertEquals(converted, convert(converted));
	}

	@Test
	void sortsMovedEntriesAndGuessesDevelopersAsSet() throws Exception {
		// a release entry stays; the modification entries move into a new modifications section
		String sorted = convert(RELEASE);
		// "DEF", which ends the continuation line, becomes the developer of the moved entry.
		assertTrue(sorted.contains("02.02.2019 DEF MO#4712 first part of the fix"), "the developer code ends the entry");
		// With sorting on, moved entries go oldest first, an entry with an unread date comes after
		// all dated ones, and the release entry stays below them.
		assertTrue(sorted.indexOf("01.02.2019 ABC MO#4711") < sorted.indexOf("03.04.2021 XYZ CS#123"));
		assertTrue(sorted.indexOf("03.04.2021 XYZ CS#123") < sorted.indexOf("CS#124"), "an entry without date comes last");
		assertTrue(sorted.indexOf("CS#124") < sorted.indexOf("Version 11.7/R"));

		store.setValue(ModiMatePreferenceConstants.PREF_LEGACY_MODI_SORT_MODIFICATIONS_HEADER_ENTRIES, false);
		String unsorted = convert(RELEASE);
		// With sorting off, the moved entries keep their order in RELEASE, so CS#123 stays ahead
		// of MO#4711.
		assertTrue(unsorted.indexOf("03.04.2021 XYZ CS#123") < unsorted.indexOf("01.02.2019 ABC MO#4711"));

		store.setValue(ModiMatePreferenceConstants.PREF_LEGACY_MODI_GUESS_DEVELOPER, false);
		// With guessing off, an entry without a developer gets "???" in place of the code taken
		// from the other MO#4711 occurrences.
		assertTrue(convert(SOURCE).contains("/* 01.02.2017 ??? MO#4711 first part"));
	}
}
