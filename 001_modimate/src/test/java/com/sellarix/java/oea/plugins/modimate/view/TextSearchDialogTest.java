/*
 * Opens three dialogs in turn, without blocking, on one shared shell, defining two new searches
 * and then modifying the first. The dialog settings, created once for the class, carry the search
 * history and the last options used from one dialog to the next. So the order matters: the second
 * dialog depends on what the first stored, and the third on the texts from both.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.TextSearch;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A text search defined in the dialog as the user does it: a new one starts with the options used
 * last and offers the texts searched before; a modified one is changed in place.
 */
class TextSearchDialogTest {

	/**
	 * One shell serves every dialog and is disposed only after all tests have run.
	 */
	private static Shell shell;

	@BeforeAll
	static void start() {
		// the workbench keeps the plug-in's dialog settings; outside it they stay in memory
		IDialogSettings settings = new DialogSettings("Workbench");
		new ModiMatePlugin() {
			@Override
			public IDialogSettings getDialogSettings() {
				return settings;
			}
		};
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() {
		shell.dispose();
	}

	@Test
	void definesRemembersAndModifiesSearches() {
		TextSearchDialog dialog = open(null, "cust");
		check(dialog, "Regular expression");
		check(dialog, "Mark hits in the editor");
		press(dialog, IDialogConstants.OK_LABEL);
		TextSearch first = dialog.getTextSearch();
		assertEquals("cust", first.getSearchText());
		assertTrue(first.isRegularExpression() && first.isAnnotated());
		// Options that were never toggled stay off.
		assertFalse(first.isCaseSensitive() || first.isWholeWord() || first.isGlobal());

		dialog = open(null, null);
		Combo combo = widgets(dialog.getShell(), Combo.class).get(0);
		assertArrayEquals(new String[] { "cust" }, combo.getItems());
		// A new dialog opened with no text offers the text searched earlier in the combo, but
		// keeps OK disabled.
		assertFalse(button(dialog, IDialogConstants.OK_LABEL).isEnabled(), "no text, nothing to find");
		combo.setText("order");
		check(dialog, "Search in all files (global)");
		press(dialog, IDialogConstants.OK_LABEL);
		TextSearch second = dialog.getTextSearch();
		// Regular expression and mark hits were not toggled this time, so they are on only because
		// the last options used carried over.
		assertTrue(second.isRegularExpression() && second.isAnnotated() && second.isGlobal(), "options used last");

		dialog = open(first, null);
		combo = widgets(dialog.getShell(), Combo.class).get(0);
		assertEquals("cust", combo.getText());
		// The history lists the newest text first.
		assertArrayEquals(new String[] { "order", "cust" }, combo.getItems());
		check(dialog, "Regular expression");
		press(dialog, IDialogConstants.OK_LABEL);
		assertSame(first, dialog.getTextSearch());
		// Toggling flips regular expression off again, and the dialog changes the same object it
		// was given instead of creating a new one.
		assertFalse(first.isRegularExpression());
	}

	private static TextSearchDialog open(TextSearch textSearch, String searchText) {
		TextSearchDialog dialog = new TextSearchDialog(shell, textSearch);
		if (searchText != null) {
			dialog.setSearchText(searchText);
		}
		// Without this, open would block in its own event loop, and the test could never reach the
		// widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static Button button(TextSearchDialog dialog, String text) {
		for (Button button : widgets(dialog.getShell(), Button.class)) {
			if (button.getText().equals(text)) {
				return button;
			}
		}
		// The error message names the missing label.
		throw new AssertionError("no button " + text);
	}

	private static void check(TextSearchDialog dialog, String text) {
		Button button = button(dialog, text);
		// setSelection fires no Selection event, so the dialog sees the change only by reading the
		// button's state.
		button.setSelection(!button.getSelection());
	}

	private static void press(TextSearchDialog dialog, String text) {
		button(dialog, text).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Collects every match depth-first, putting a parent before its children.
	 */
	private static <T extends Control> List<T> widgets(Composite parent, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				result.add(type.cast(control));
			}
			if (control instanceof Composite) {
				result.addAll(widgets((Composite) control, type));
			}
		}
		return result;
	}
}
