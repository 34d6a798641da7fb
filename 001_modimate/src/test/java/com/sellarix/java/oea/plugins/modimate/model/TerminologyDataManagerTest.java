/*
 * Loads terms from a default and a custom CSV file and checks what a change listener receives: the
 * default's terms first, then the custom ones. The test also checks which lines are skipped.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminologyDataManagerTest {

	@TempDir
	Path dir;

	@Test
	void loadsDefaultThenCustomTermsWithoutHeaderBlankLinesAndDuplicates() throws Exception {
		Display display = Display.getDefault();
		TerminologyDataManager manager = TerminologyDataManager.getDefault();
		// the load started by getDefault finds no bundle outside OSGi; let it end first
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// The loader thread's class is matched by name only, so the test needs no access to
			// that nested class.
			if (thread.getClass().getName().endsWith("TerminologyDataManager$LoadThread")) {
				thread.join();
			}
		}
		Path defaultFile = dir.resolve("terminology.csv");
		// From this file only Kunde, Auftrag and Rechnung come through. The empty first line and
		// the German;English header are skipped, and "  kunde ; CUSTOMER " is dropped as a repeat
		// of Kunde once trimmed and compared without case. The third column of Auftrag is ignored,
		// and the one-column line is left out.
		Files.writeString(defaultFile, "\nGerman;English\nKunde;Customer\n\n  kunde ; CUSTOMER \n"
				+ "Auftrag;Order;extra\nnur Deutsch\nRechnung;Invoice\n");
		// "Edit Custom Terms" in a state folder that exists already
		File customFile = Files.createDirectories(dir.resolve("state/data/terminology")).resolve("terminology.csv").toFile();
		// Whatever createTerminologyFile writes first adds no terms, as the expected list shows;
		// the two terms are appended after it.
		manager.createTerminologyFile(customFile);
		Files.writeString(customFile.toPath(), "Kunde;Customer\nLager;Warehouse\n", StandardOpenOption.APPEND);
		// Reflection points the manager's two file fields at the test files before loadData reads
		// them.
		setField(manager, "defaultTerminologyFile", defaultFile.toFile());
		setField(manager, "customTerminologyFile", customFile);

		List<List<String>> loaded = new ArrayList<>();
		manager.addOutlineChangeListener(event -> event.getTerms()
				.forEach(term -> loaded.add(List.of(term.get(Locale.GERMAN), term.get(Locale.ENGLISH)))));
		manager.loadData();
		// Terms reach the listener through the display, so the test dispatches events and sleeps
		// 10 ms when idle, for at most 10 seconds, until the first event arrives.
		long end = System.currentTimeMillis() + 10000;
		while (loaded.isEmpty() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}

		// Kunde appears twice: repeats are dropped within one file, but not between the default
		// and the custom file.
		assertEquals(List.of(List.of("Kunde", "Customer"), List.of("Auftrag", "Order"), List.of("Rechnung", "Invoice"),
				List.of("Kunde", "Customer"), List.of("Lager", "Warehouse")), loaded);
	}

	private static void setField(Object object, String name, Object value) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}
}
