/*
 * Tests how EditorTools inserts text into an editor and how VariableParser turns ${...}
 * placeholders into plain text plus variables. Each test opens a shell with a text viewer over the
 * document "DO:", an indented blank line and "END.". It also builds an ITextEditor proxy that
 * serves the document provider, selection provider, text-operation adapter and selectAndReveal
 * from that viewer; every other method returns null. Assertions read the document text, any
 * installed linked mode and the viewer's selection.
 */
package com.sellarix.java.oea.plugins.querygenerator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Inserting the code that the QueryGenerator sends back, into a text viewer on a shell. Outside
 * OSGi there are no editors: the text editor here answers with the viewer and its document.
 */
class EditorToolsTest {

	private Shell shell;
	private TextViewer viewer;
	private IDocument document;
	private ITextEditor editor;

	@BeforeEach
	void openEditor() {
		shell = new Shell(Display.getDefault());
		viewer = new TextViewer(shell, SWT.MULTI);
		document = new Document("DO:\n    \nEND.\n");
		viewer.setDocument(document);
		shell.open();
		IDocumentProvider provider = (IDocumentProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDocumentProvider.class }, (proxy, method, args) -> method.getName().equals("getDocument") ? document : null);
		editor = (ITextEditor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ITextEditor.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getDocumentProvider":
						return provider;
					case "getSelectionProvider":
						return viewer.getSelectionProvider();
					case "getAdapter":
						// The viewer is returned as adapter only when ITextOperationTarget is
						// asked for.
						return args[0] == ITextOperationTarget.class ? viewer : null;
					case "selectAndReveal":
						// selectAndReveal becomes setSelectedRange, so the selection the tested
						// code sets can be read back from the viewer.
						viewer.setSelectedRange((Integer) args[0], (Integer) args[1]);
						return null;
					default:
						return null;
					}
				});
	}

	@AfterEach
	void closeEditor() {
		shell.dispose();
	}

	@Test
	void insertsIndentedCodeWithPlaceholdersAsLinkedPositions() throws Exception {
		// Offset 8 is the end of the four-space blank line ("DO:\n" is 4 characters), so inserted
		// lines take that indent.
		viewer.setSelectedRange(8, 0);
		EditorTools.getInstance().insertText(editor, "FOR EACH ${table} NO-LOCK:\n  DISPLAY ${field}.\nEND.");

		// Each placeholder becomes its name. "table" starts at 4 + 4 + 9 = 17; the line "FOR EACH
		// table NO-LOCK:\n" ends at 32, and six spaces plus "DISPLAY " put "field" at 46.
		assertEquals("DO:\n    FOR EACH table NO-LOCK:\n      DISPLAY field.\n    END.\nEND.\n", document.get());
		assertTrue(LinkedModeModel.hasInstalledModel(document));
		LinkedModeModel model = LinkedModeModel.getModel(document, 0);
		assertEquals(new LinkedPosition(document, 17, 5), model.findPosition(new LinkedPosition(document, 17, 5)), "table");
		assertEquals(new LinkedPosition(document, 46, 5), model.findPosition(new LinkedPosition(document, 46, 5)), "field");
		// Linked mode selects the first placeholder, offset 17, length 5.
		assertEquals(new Point(17, 5), viewer.getSelectedRange(), "the first placeholder is selected");
	}

	@Test
	void cursorPlaceholderOnlyPlacesTheCaret() {
		viewer.setSelectedRange(8, 0);
		EditorTools.getInstance().insertText(editor, "ASSIGN\n  ${cursor}\n.");

		// ${cursor} leaves no text, and with no named placeholder no linked mode is installed.
		assertEquals("DO:\n    ASSIGN\n      \n    .\nEND.\n", document.get());
		assertFalse(LinkedModeModel.hasInstalledModel(document));
		// The caret is at 8 + 7 ("ASSIGN\n") + 6 spaces = 21.
		assertEquals(new Point(21, 0), viewer.getSelectedRange());
	}

	@Test
	void selectedTextIsReplacedAndReadBack() {
		document.set("FIND customer.");
		// Offset 5, length 8 selects "customer"; insertText then replaces that selection.
		viewer.setSelectedRange(5, 8);
		assertEquals("customer", EditorTools.getInstance().getSelectionText(editor));
		EditorTools.getInstance().insertText(editor, "order");
		assertEquals("FIND order.", document.get());
	}

	@Test
	void placeholdersAreReplacedByTheirNamesAndCursorByNothing() {
		VariableParser parser = new VariableParser("FOR EACH ${table} WHERE ${table}.x = ${}: ${cursor}END.");
		parser.parse();
		// An empty ${} stays as literal text and yields no variable, so the three variables are
		// the two ${table} and the cursor.
		assertEquals("FOR EACH table WHERE table.x = ${}: END.", parser.getResultText());
		Variable[] variables = parser.getVariables();
		assertEquals(3, variables.length);
		// The cursor variable has length 0 at 36, where ": " ends in the result text.
		assertArrayEquals(new int[] { 9, 5, 21, 5, 36, 0 }, new int[] { variables[0].getOffset(), variables[0].getLength(),
				variables[1].getOffset(), variables[1].getLength(), variables[2].getOffset(), variables[2].getLength() });
		assertEquals(VariableType.STANDARD, variables[1].getVariableType());
		assertEquals(VariableType.CURSOR_POS, variables[2].getVariableType());
	}
}
