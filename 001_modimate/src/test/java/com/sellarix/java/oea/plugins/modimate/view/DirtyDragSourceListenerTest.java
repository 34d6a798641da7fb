/*
 * Checks both sides of a drag from the classes view. First, the listener fills one drag event
 * twice: with plain text for a text transfer, and with plug-in transfer data naming the drop
 * action for a plug-in transfer. Then the drop action adapter runs on that data against an editor
 * built from proxies, and it inserts the target text at the selection. The expected and target
 * texts must be set before dragSetData is called.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.editor.DropVariableTextAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

/**
 * A drag from the classes view: a text target gets the plain code, the drop action the code it
 * inserts into the editor.
 */
class DirtyDragSourceListenerTest {

	@Test
	void dragGivesTheTextAndTheDropActionInsertsIt() throws Exception {
		DirtyDragSourceListener listener = new DirtyDragSourceListener();
		listener.setExpectedText("using a.b.*.");
		// The target text contains a non-ASCII letter, so the final document check shows that the
		// text survives the trip through the transfer data's bytes unchanged.
		listener.setTargetText("using a.b.Äpfel.");
		Shell shell = new Shell(Display.getDefault());
		// the event SWT hands to a drag source (its DNDEvent is not public)
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event swtEvent = (Event) dndEvent.newInstance();
		// TypedEvent hands the widget to EventObject, which rejects a null source, so the widget
		// must be set before the DragSourceEvent is created.
		swtEvent.widget = shell;
		DragSourceEvent event = DragSourceEvent.class.getConstructor(dndEvent.getDeclaringClass()).newInstance(swtEvent);

		// The same event is reused, and dataType alone selects which kind of data dragSetData
		// writes.
		event.dataType = TextTransfer.getInstance().getSupportedTypes()[0];
		listener.dragSetData(event);
		assertEquals("using a.b.*.", event.data);

		event.dataType = PluginTransfer.getInstance().getSupportedTypes()[0];
		listener.dragSetData(event);
		PluginTransferData data = (PluginTransferData) event.data;
		// The workbench finds the drop action to run through this extension id, so it has to match
		// DROP_ACTION_ID.
		assertEquals(DirtyDragSourceListener.DROP_ACTION_ID, data.getExtensionId());

		// the drop action logs to the plug-in's console; outside the workbench it is a silent one
		new ConsolePlugin();
		// Every getConsole call returns a new console whose streams discard each println, so the
		// adapter can log with nothing shown.
		new ModiMatePlugin() {
			@Override
			public MessageConsole getConsole() {
				return new MessageConsole(PLUGIN_ID, null) {
					@Override
					public MessageConsoleStream newMessageStream() {
						return new MessageConsoleStream(this) {
							@Override
							public void println(String message) {
							}
						};
					}
				};
			}
		};
		Document document = new Document("x\n");
		// The selection at offset 2 with length 0 is the end of "x\n", so the text is appended
		// after the newline; run returns true once it has inserted.
		assertTrue(new DropVariableTextAdapter().run(data.getData(), editor(document, new TextSelection(document, 2, 0))));
		assertEquals("x\nusing a.b.Äpfel.", document.get());
		shell.dispose();
	}

	/**
	 * Builds an editor entirely from dynamic proxies. Only getDocumentProvider,
	 * getSelectionProvider, getDocument and getSelection give real answers, and every other call
	 * returns null. A method with a primitive return type would therefore throw
	 * NullPointerException, which limits the adapter to these calls.
	 */
	static ITextEditor editor(Document document, TextSelection selection) {
		IDocumentProvider provider = (IDocumentProvider) Proxy.newProxyInstance(ITextEditor.class.getClassLoader(),
				new Class<?>[] { IDocumentProvider.class }, (p, m, a) -> m.getName().equals("getDocument") ? document : null);
		ISelectionProvider selectionProvider = (ISelectionProvider) Proxy.newProxyInstance(ITextEditor.class.getClassLoader(),
				new Class<?>[] { ISelectionProvider.class }, (p, m, a) -> m.getName().equals("getSelection") ? selection : null);
		return (ITextEditor) Proxy.newProxyInstance(ITextEditor.class.getClassLoader(), new Class<?>[] { ITextEditor.class },
				(p, m, a) -> switch (m.getName()) {
					case "getDocumentProvider" -> provider;
					case "getSelectionProvider" -> selectionProvider;
					default -> null;
				});
	}
}
