/*
 * Drives the comment block editor dialog with no user involved. A block is parsed out of a
 * document at a caret offset and shown in the dialog. A timer that fires inside the dialog's event
 * loop reads the dialog's text and caret, then presses buttons by their labels. Afterwards the
 * edited block is written back with the builder, so each assertion compares the text that would go
 * back into the source.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.parser.CommentBlockParser;
import com.sellarix.java.oea.plugins.modimate.refactoring.CommentBlockBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class CommentBlockEditorDialogTest {

	/**
	 * The lines are joined with the platform separator because the builder's output, which the
	 * assertions compare with this constant, uses that separator.
	 */
	static final String BLOCK = String.join(System.lineSeparator(),
			"/* description -----------------------*/",
			"/* Adds a line.                       */",
			"/* returns ---------------------------*/",
			"/*                                    */",
			"/* parameters ------------------------*/",
			"/* <none>                             */",
			"/*------------------------------------*/");

	/**
	 * The timer callback sets these, and they are read after open returns; they keep -1 and null
	 * if the dialog shows no StyledText.
	 */
	int caretInDialog = -1;
	String textInDialog = null;

	/** Opens the block with the caret at the offset, presses the buttons; the block as the builder writes it. */
	String edit(int caret, String... buttons) {
		Display display = Display.getDefault();
		Document document = new Document(BLOCK);
		CommentBlockParser parser = new CommentBlockParser(document, CommentBlockParser.InputMode.Sourcecode,
				CommentBlockEditorDialog.SELECTION_START_MARKER, CommentBlockEditorDialog.SELECTION_END_MARKER);
		// Passing the caret as both the start and the end gives an empty selection, so the block
		// is found purely by where the caret stands.
		parser.parseForCommentBlock(caret, caret);
		Shell shell = new Shell(display);
		CommentBlockEditorDialog dialog = new CommentBlockEditorDialog(shell, parser.getCommentBlock(),
				parser.getBlockIndentation(), parser.getRightBlockBoundary(), false);
		// Because open runs its own event loop and blocks, the widgets can be reached only from a
		// callback queued beforehand. The last label pressed must close the dialog, or open never
		// returns and the test hangs, which is why every call here ends with "OK".
		display.timerExec(300, () -> {
			List<Control> controls = new ArrayList<>();
			collect(dialog.getShell(), controls);
			for (Control control : controls) {
				// The text and caret are read before any button is pressed, so they show the
				// dialog exactly as it opened.
				if (control instanceof StyledText text) {
					caretInDialog = text.getCaretOffset();
					textInDialog = text.getText();
				}
			}
			// Buttons fire in the order given, and every control carrying a matching label is
			// notified; the empty Selection event runs the listeners just as a click would.
			for (String label : buttons) {
				for (Control control : controls) {
					if (control instanceof Button button && button.getText().equals(label)) {
						button.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		});
		// Indentation and right boundary are taken from the dialog rather than the parser, so the
		// rebuilt text reflects what the dialog returns.
		assertEquals(Window.OK, dialog.open());
		shell.dispose();
		return new CommentBlockBuilder(dialog.getBlockIndentation(), dialog.getRightBlockBoundary())
				.createCommentBlockText(dialog.getCommentBlock());
	}

	/**
	 * Collects depth-first, putting each parent before its children and including the starting
	 * control itself.
	 */
	static void collect(Control control, List<Control> controls) {
		controls.add(control);
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				collect(child, controls);
			}
		}
	}

	@Test
	void keepsAnUnchangedBlockAndRemovesEmptySections() {
		// Each call returns fresh, empty settings, so nothing the dialog stores carries over to
		// the next edit.
		new ModiMatePlugin() {
			@Override
			public IDialogSettings getDialogSettings() {
				return new DialogSettings("test");
			}
		};

		// the caret on the closing line: there in the dialog, and the block written back as it was
		int closingLine = BLOCK.lastIndexOf("/*");
		assertEquals(BLOCK, edit(closingLine, "OK"));
		assertEquals(String.join("\n",
				"description ----------------------",
				"Adds a line.",
				"returns --------------------------",
				"",
				"parameters -----------------------",
				"<none>",
				"----------------------------------"), textInDialog);
		// Inside the dialog, lines are separated by '\n', and the caret sits right after the last
		// one, at the start of the closing line.
		assertEquals(textInDialog.lastIndexOf('\n') + 1, caretInDialog);

		assertEquals(String.join(System.lineSeparator(),
				"/* description -----------------------*/",
				"/* Adds a line.                       */",
				"/*------------------------------------*/"),
				edit(BLOCK.indexOf("Adds"), "Remove Empty Sections", "OK"));
	}
}
