package com.sellarix.java.oea.plugins.modimate.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.parser.ModificationParser;
import com.sellarix.java.oea.plugins.modimate.parser.TodoParser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/**
 * The quick outline as the handler opens it on the outline data of an editor: all elements with
 * their lines, narrowed by the filter text (a modification name) to its occurrences, the first one selected.
 */
class ModiQuickOutlinePopupDialogTest {

	private static final Document DOCUMENT = new Document(String.join("\n",
			"/* HISTORY */",
			"/* 01.02.2023 ABC MO#4711 fix totals */",
			"/**********************************************************/",
			"/* --> MO#4711 ABC fix totals */",
			"i = 1. /* TODO check the totals */",
			"/* <-- MO#4711 ABC fix totals */",
			"/* --> CS#123 XY rounding */",
			"/* <-- CS#123 XY rounding */",
			""));

	@Test
	void showsTheOutlineAndFiltersItsOccurrences() {
		IDialogSettings settings = new DialogSettings("Workbench");
		new ModiMatePlugin() {
			@Override
			public IDialogSettings getDialogSettings() {
				return settings;
			}
		};
		Shell shell = new Shell(Display.getDefault());
		TodoParser todoParser = new TodoParser();
		todoParser.parseDocument(DOCUMENT);
		ModificationParser modificationParser = new ModificationParser();
		modificationParser.parseDocument(DOCUMENT);
		List<IOutlineElement> elements = new ArrayList<>(todoParser.getTodoRoots());
		elements.addAll(modificationParser.getModificationTypes());

		ModiQuickOutlinePopupDialog dialog = new ModiQuickOutlinePopupDialog(shell, SWT.RESIZE);
		dialog.setElements(elements);
		// Since open returns here instead of blocking, the tree can be read right away.
		dialog.open();
		// The tree exists only once open has run, so selection has to follow it.
		dialog.selectFirstElement();
		Tree tree = find(dialog.getShell(), Tree.class);
		// A single-line occurrence shows [n] and a block shows [start-end], each followed by " - "
		// and the text from its marker.
		assertEquals(List.of("TODO", "  check the totals [5]", "MO", "  4711", "    ABC [2] - fix totals", "    ABC [4-6] - fix totals",
				"CS", "  123", "    XY [7-8] - rounding"), lines(tree.getItems(), ""));

		find(dialog.getShell(), Text.class).setText("123");
		assertEquals(List.of("CS", "  123", "    XY [7-8] - rounding"), lines(tree.getItems(), ""));
		// the first occurrence left is selected, for Enter to jump to
		assertEquals(modificationParser.getModificationTypes().get(1).getModifications().get(0).getOccurrences().get(0),
				tree.getSelection()[0].getData());

		dialog.close();
		shell.dispose();
	}

	/**
	 * Flattens the tree depth-first, adding two spaces of indent for each level.
	 */
	private static List<String> lines(TreeItem[] items, String indent) {
		List<String> lines = new ArrayList<>();
		for (TreeItem item : items) {
			lines.add(indent + item.getText());
			lines.addAll(lines(item.getItems(), indent + "  "));
		}
		return lines;
	}

	/**
	 * Returns the first match in depth-first order, or null when there is none.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				return type.cast(control);
			}
			if (control instanceof Composite) {
				T found = find((Composite) control, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
