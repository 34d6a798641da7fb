/*
 * Drives EditCommentBlockHandler against an in-memory document. The handler opens
 * CommentBlockEditorDialog on the comment block above the method. The dialog shows the block
 * without comment marks, with the parameter list rebuilt from the method's signature. After OK,
 * the edited text goes back into the document as a framed block. A timer inside the dialog's event
 * loop plays the user, while the editor and its providers are proxies.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.preferences.ModiMatePreferenceConstants;
import com.sellarix.java.oea.plugins.modimate.preferences.ModiMatePreferenceInitializer;
import com.sellarix.java.oea.plugins.modimate.view.CommentBlockEditorDialog;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

class EditCommentBlockHandlerTest {

	/**
	 * The block's parameter section names piOld, but AddLine takes piQty and pcItem, so the
	 * handler has a stale parameter list to replace.
	 */
	static final String SOURCE = String.join("\n",
			"CLASS a.Order:",
			"  /* description -------------------------------------------------------------*/",
			"  /* Adds a line to the order.                                                */",
			"  /* parameters --------------------------------------------------------------*/",
			"  /*                                                                          */",
			"  /* piOld     gone                                                           */",
			"  /*--------------------------------------------------------------------------*/",
			"  METHOD PUBLIC VOID AddLine (INPUT piQty AS INTEGER, INPUT pcItem AS CHARACTER):",
			"  END METHOD.",
			"END CLASS.");

	/**
	 * Preferences the plug-in created below hands out; the preference initializer fills in their
	 * defaults.
	 */
	IPreferenceStore store = new PreferenceStore();
	/**
	 * Set by the timer code while the dialog is open, and checked after execute returns.
	 */
	String dialogText = null;
	String dialogSelection = null;

	@Test
	void updatesTheParametersAndWritesTheEditedBlock() throws Exception {
		Display display = Display.getDefault();
		// The object is not kept: the test relies on its creation alone, with preferences going to
		// store and dialog settings to a new, empty section.
		new ModiMatePlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			@Override
			public IDialogSettings getDialogSettings() {
				return new DialogSettings("test");
			}
		};
		new ModiMatePreferenceInitializer().initializeDefaultPreferences();
		// With this confirmation off, the parameter list is rewritten without asking the user
		// first.
		store.setValue(ModiMatePreferenceConstants.PREF_COMMENT_BLOCK_EDITOR_CONFIRM_PARAMETER_UPDATES, false);

		Document document = new Document(SOURCE);
		// The selection starts at "a line" and is 6 characters long, so it covers exactly those
		// words; the dialog has to select the same text.
		int caret = SOURCE.indexOf("a line");
		// A one-element array lets the proxy's handler return the editor itself from getAdapter,
		// since a lambda can't refer to the variable it is being assigned to.
		Object[] editor = new Object[1];
		IDocumentProvider documentProvider = proxy(IDocumentProvider.class, "getDocument", document);
		ISelectionProvider selectionProvider = proxy(ISelectionProvider.class, "getSelection", new TextSelection(document, caret, 6));
		editor[0] = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ITextEditor.class },
				(object, method, arguments) -> switch (method.getName()) {
				// getAdapter answers with the editor whatever type is asked for; every editor
				// method not listed returns null.
				case "getAdapter" -> editor[0];
				case "getDocumentProvider" -> documentProvider;
				case "getSelectionProvider" -> selectionProvider;
				default -> null;
				});
		Shell shell = new Shell(display);
		// The context carries only the two variables the test supplies: the active editor and the
		// active shell.
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_EDITOR_NAME, editor[0]);
		context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);

		// in the dialog: read the text and selection, add a line to the description, press OK
		display.timerExec(500, () -> {
			for (Shell dialogShell : display.getShells()) {
				if (dialogShell.getData() instanceof CommentBlockEditorDialog) {
					StyledText text = find(dialogShell, StyledText.class);
					dialogText = text.getText();
					dialogSelection = text.getSelectionText();
					// Inserts a line break and a sentence right after "order.", at its index plus
					// its 6 characters, so the sentence becomes a second line of the description.
					text.replaceTextRange(text.getText().indexOf("order.") + 6, 0, "\nIt checks the item.");
					// A Selection event on the default button acts as a click on OK.
					dialogShell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		new EditCommentBlockHandler().execute(new ExecutionEvent(null, Map.of(), null, context));

		assertEquals("a line", dialogSelection);
		// piOld has been replaced by one line per parameter of AddLine, each padded to 11
		// characters: piQty plus 6 blanks, pcItem plus 5. A blank line now closes the parameter
		// section.
		assertEquals(String.join("\n",
				"description ------------------------------------------------------------",
				"Adds a line to the order.",
				"parameters -------------------------------------------------------------",
				"",
				"piQty      ",
				"pcItem     ",
				"",
				"------------------------------------------------------------------------"), dialogText);
		assertEquals(String.join("\n",
				"CLASS a.Order:",
				"  /* description -------------------------------------------------------------*/",
				"  /* Adds a line to the order.                                                */",
				"  /* It checks the item.                                                      */",
				"  /* parameters --------------------------------------------------------------*/",
				"  /*                                                                          */",
				"  /* piQty                                                                    */",
				"  /* pcItem                                                                   */",
				"  /*                                                                          */",
				"  /*--------------------------------------------------------------------------*/",
				"  METHOD PUBLIC VOID AddLine (INPUT piQty AS INTEGER, INPUT pcItem AS CHARACTER):",
				"  END METHOD.",
				"END CLASS."), document.get());
		shell.dispose();
	}

	/**
	 * Proxy of the interface that answers methodName with result and every other call with null.
	 */
	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, String methodName, Object result) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(object, method, arguments) -> method.getName().equals(methodName) ? result : null);
	}

	/**
	 * Depth-first search of the widget tree for the first control of the given type; returns null
	 * if there is none.
	 */
	static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
