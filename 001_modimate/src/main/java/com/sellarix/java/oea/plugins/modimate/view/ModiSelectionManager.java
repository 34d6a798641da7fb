package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.OutlineOccurrenceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Follows the caret of the text editors in every workbench window and maps it to the outline
 * occurrences that ModiDataManager holds for the editor's path. Tells its listeners when the
 * occurrence at the caret changes, finds the next, previous or selected occurrences, and shows an
 * occurrence in an editor.
 */
public class ModiSelectionManager {

	/**
	 * How an occurrence is shown: AUTO selects it (the header of a block), FOCUS_START and
	 * FOCUS_END put the caret at its start or end.
	 */
	public enum SelectionMode {
		AUTO, FOCUS_START, FOCUS_END
	}

	/**
	 * Decides which occurrences a search takes into account.
	 */
	public interface OccurrenceTester {
		boolean test(IOutlineOccurrence occurrence);
	}

	/**
	 * The innermost occurrence and the innermost modification occurrence at an offset; either may
	 * be null.
	 */
	public static class ModiSelection {
		private IOutlineOccurrence occurrence = null;
		private ModificationOccurrence modiOccurrence = null;

		public ModiSelection(IOutlineOccurrence occurrence, ModificationOccurrence modiOccurrence) {
			this.occurrence = occurrence;
			this.modiOccurrence = modiOccurrence;
		}

		public IOutlineOccurrence getOccurrence() {
			return occurrence;
		}

		public ModificationOccurrence getModiOccurrence() {
			return modiOccurrence;
		}
	}

	private static volatile ModiSelectionManager instance = null;

	private ListenerList<IModiSelectionChangeListener> listeners = new ListenerList<>();
	private ISelectionListener selectionListener = new CaretListener();

	// What was told last, so that caret moves within the same occurrences are not told again
	private IEditorPart lastEditor = null;
	private IOutlineOccurrence lastOccurrence = null;
	private ModificationOccurrence lastModiOccurrence = null;

	/**
	 * Must run on the UI thread, since it reaches the workbench; windows opened later are picked up
	 * by the window listener.
	 */
	protected ModiSelectionManager() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.addWindowListener(new WindowListener());
		for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
			window.getSelectionService().addPostSelectionListener(selectionListener);
		}
	}

	/**
	 * Created on the first call. The constructor reaches the workbench, so that call has to come
	 * from the UI thread.
	 */
	public static ModiSelectionManager getDefault() {
		if (instance == null) {
			instance = new ModiSelectionManager();
		}
		return instance;
	}

	public void addSelectionChangeListener(IModiSelectionChangeListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangeListener(IModiSelectionChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners the occurrences at the caret of the editor, whether they changed or not.
	 */
	public void fireSelectionChangeEvent(IEditorPart editor) {
		ModiSelection modiSelection = getModiSelection(ModiMateTools.getPath(editor), ModiMateTools.getSelection(editor));
		// Stored before the listeners run, so the caret listener compares later moves with what is
		// being told now.
		lastEditor = editor;
		lastOccurrence = modiSelection.getOccurrence();
		lastModiOccurrence = modiSelection.getModiOccurrence();
		IModiSelectionEvent event = new SelectionEvent(editor, modiSelection.getOccurrence(), modiSelection.getModiOccurrence());
		for (IModiSelectionChangeListener listener : listeners) {
			listener.occurrenceChanged(event);
		}
	}

	/**
	 * Never null; without outline data for the path or without a text selection both
	 * occurrences are null.
	 */
	public ModiSelection getModiSelection(IPath path, ISelection selection) {
		List<IOutlineOccurrence> occurrences = getOccurrences(path);
		if (occurrences == null || !(selection instanceof ITextSelection)) {
			return new ModiSelection(null, null);
		}
		return findModiSelection(occurrences, ((ITextSelection) selection).getOffset());
	}

	/**
	 * Searches from the start of the text selection.
	 */
	public IOutlineOccurrence getNextOccurrence(IPath path, ISelection selection, boolean forward, OccurrenceTester tester) {
		if (!(selection instanceof ITextSelection)) {
			return null;
		}
		return getNextOccurrence(path, ((ITextSelection) selection).getOffset(), forward, tester);
	}

	/**
	 * The next occurrence accepted by the tester that starts after the offset (forward), or the
	 * previous one that starts before it; null if there is none.
	 */
	public IOutlineOccurrence getNextOccurrence(IPath path, int offset, boolean forward, OccurrenceTester tester) {
		List<IOutlineOccurrence> occurrences = getOccurrences(path);
		if (occurrences == null) {
			return null;
		}
		return findNextOccurrence(occurrences, offset, forward, tester);
	}

	/**
	 * The occurrences accepted by the tester that touch the text selection, in text order.
	 */
	public List<IOutlineOccurrence> getSelectedOccurrences(IPath path, ISelection selection, OccurrenceTester tester) {
		List<IOutlineOccurrence> occurrences = getOccurrences(path);
		if (occurrences == null || !(selection instanceof ITextSelection)) {
			return new ArrayList<>();
		}
		ITextSelection textSelection = (ITextSelection) selection;
		// The end is offset plus length. For a bare caret, start and end are equal, so occurrences
		// that start or end at the caret count.
		return findSelectedOccurrences(occurrences, textSelection.getOffset(), textSelection.getOffset() + textSelection.getLength(), tester);
	}

	/**
	 * Selects the occurrence in the text editor and reveals it, activating the editor if asked to.
	 * Nothing happens when the occurrence lies beyond the editor's text (changed since the parse).
	 */
	public void showOccurrence(IEditorPart editor, IOutlineOccurrence occurrence, SelectionMode mode, boolean activate) {
		if (editor == null || occurrence == null) {
			return;
		}
		// The editor need not be a text editor itself; an adapter is enough.
		ITextEditor textEditor = editor.getAdapter(ITextEditor.class);
		if (textEditor == null) {
			return;
		}

		int offset = occurrence.getStart();
		int length = occurrence.getEnd() - occurrence.getStart();
		if (mode == SelectionMode.FOCUS_START) {
			length = 0;
		} else if (mode == SelectionMode.FOCUS_END) {
			offset = occurrence.getEnd();
			length = 0;
		} else if (occurrence instanceof IOutlineBlockOccurrence) {
			IOutlineBlockOccurrence blockOccurrence = (IOutlineBlockOccurrence) occurrence;
			// Only a non-empty header is selected; a block with an empty header is selected whole.
			if (blockOccurrence.getHeaderEnd() > blockOccurrence.getHeaderStart()) {
				offset = blockOccurrence.getHeaderStart();
				length = blockOccurrence.getHeaderEnd() - blockOccurrence.getHeaderStart();
			}
		}

		IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
		// Only the end is checked against the document. Example: with a document length of 100, an
		// occurrence from 90 to 110 in AUTO mode gives 90 plus 20, past 100, so nothing is shown.
		if (document == null || offset + length > document.getLength()) {
			return;
		}
		// Activation comes after the check, so an occurrence that can't be shown leaves the active
		// part alone.
		if (activate) {
			editor.getSite().getPage().activate(editor);
		}
		textEditor.selectAndReveal(offset, length);
	}

	/**
	 * Shows the first selected element if it is an occurrence.
	 */
	public void showOccurrence(IEditorPart editor, IStructuredSelection selection, SelectionMode mode, boolean activate) {
		if (selection != null && selection.getFirstElement() instanceof IOutlineOccurrence) {
			showOccurrence(editor, (IOutlineOccurrence) selection.getFirstElement(), mode, activate);
		}
	}

	private List<IOutlineOccurrence> getOccurrences(IPath path) {
		if (path == null) {
			return null;
		}
		IPathOutlineData data = ModiDataManager.getDefault().getPathData(path);
		return data != null ? data.getOccurrences() : null;
	}

	/**
	 * Of the occurrences holding the offset (start and end included), the innermost is the one that
	 * starts last, or of those that start there the shortest.
	 */
	static ModiSelection findModiSelection(List<? extends IOutlineOccurrence> occurrences, int offset) {
		OutlineOccurrenceComparator comparator = new OutlineOccurrenceComparator();
		IOutlineOccurrence innermost = null;
		ModificationOccurrence innermostModi = null;
		for (IOutlineOccurrence occurrence : occurrences) {
			// Both ends are inclusive, so a caret right after an occurrence's last character is
			// still inside it.
			if (occurrence.getStart() <= offset && offset <= occurrence.getEnd()) {
				if (innermost == null || isInside(occurrence, innermost, comparator)) {
					innermost = occurrence;
				}
				// Tracked apart from the innermost occurrence, so a modification around a smaller
				// occurrence of another kind is still reported.
				if (occurrence instanceof ModificationOccurrence && (innermostModi == null || isInside(occurrence, innermostModi, comparator))) {
					innermostModi = (ModificationOccurrence) occurrence;
				}
			}
		}
		return new ModiSelection(innermost, innermostModi);
	}

	private static boolean isInside(IOutlineOccurrence occurrence, IOutlineOccurrence other, OutlineOccurrenceComparator comparator) {
		// With different starts, the one the comparator orders later wins. With equal starts, the
		// one it orders earlier wins, which the method doc above takes as the shorter.
		if (occurrence.getStart() != other.getStart()) {
			return comparator.compare(occurrence, other) > 0;
		}
		return comparator.compare(occurrence, other) < 0;
	}

	/**
	 * Forward: the first accepted occurrence in text order that starts after the offset;
	 * backward: the last one that starts before it.
	 */
	static IOutlineOccurrence findNextOccurrence(List<? extends IOutlineOccurrence> occurrences, int offset, boolean forward, OccurrenceTester tester) {
		OutlineOccurrenceComparator comparator = new OutlineOccurrenceComparator();
		IOutlineOccurrence next = null;
		for (IOutlineOccurrence occurrence : occurrences) {
			// The comparisons are strict: an occurrence starting exactly at the offset is skipped
			// in both directions. Repeated calls with the caret at an occurrence's start therefore
			// move on.
			if ((forward ? occurrence.getStart() > offset : occurrence.getStart() < offset) && tester.test(occurrence)) {
				// The list order is not relied on; the comparator picks the earliest going forward
				// and the latest going back.
				if (next == null || (forward ? comparator.compare(occurrence, next) < 0 : comparator.compare(occurrence, next) > 0)) {
					next = occurrence;
				}
			}
		}
		return next;
	}

	/**
	 * The accepted occurrences overlapping start to end, both ends inclusive, sorted by the
	 * comparator. Example: for a selection from 10 to 15, occurrences from 5 to 10 and from 15 to
	 * 20 both count.
	 */
	static List<IOutlineOccurrence> findSelectedOccurrences(List<? extends IOutlineOccurrence> occurrences, int start, int end, OccurrenceTester tester) {
		List<IOutlineOccurrence> selected = new ArrayList<>();
		for (IOutlineOccurrence occurrence : occurrences) {
			if (occurrence.getStart() <= end && occurrence.getEnd() >= start && tester.test(occurrence)) {
				selected.add(occurrence);
			}
		}
		Collections.sort(selected, new OutlineOccurrenceComparator());
		return selected;
	}

	/**
	 * Tells the listeners when the caret of a text editor moves into other occurrences.
	 */
	private class CaretListener implements ISelectionListener {
		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Selections from views, or from parts that are not text editors, are ignored.
			if (part instanceof ITextEditor && selection instanceof ITextSelection) {
				IEditorPart editor = (IEditorPart) part;
				ModiSelection modiSelection = getModiSelection(ModiMateTools.getPath(editor), selection);
				// The editor is compared by identity, the occurrences with equals; only a change
				// is told.
				if (editor != lastEditor || !Objects.equals(modiSelection.getOccurrence(), lastOccurrence)
						|| !Objects.equals(modiSelection.getModiOccurrence(), lastModiOccurrence)) {
					fireSelectionChangeEvent(editor);
				}
			}
		}
	}

	/**
	 * Keeps the caret listener on every open workbench window.
	 */
	private class WindowListener implements IWindowListener {
		@Override
		public void windowActivated(IWorkbenchWindow window) {
		}

		@Override
		public void windowDeactivated(IWorkbenchWindow window) {
		}

		@Override
		public void windowClosed(IWorkbenchWindow window) {
			window.getSelectionService().removePostSelectionListener(selectionListener);
		}

		@Override
		public void windowOpened(IWorkbenchWindow window) {
			// Windows already open got the listener in the constructor; this covers the ones
			// opened later.
			window.getSelectionService().addPostSelectionListener(selectionListener);
		}
	}

	/**
	 * A fixed snapshot of the editor and occurrences at the time the event was fired.
	 */
	private static class SelectionEvent implements IModiSelectionEvent {
		private IEditorPart editor = null;
		private IOutlineOccurrence occurrence = null;
		private ModificationOccurrence modiOccurrence = null;

		public SelectionEvent(IEditorPart editor, IOutlineOccurrence occurrence, ModificationOccurrence modiOccurrence) {
			this.editor = editor;
			this.occurrence = occurrence;
			this.modiOccurrence = modiOccurrence;
		}

		@Override
		public IEditorPart getEditor() {
			return editor;
		}

		@Override
		public IOutlineOccurrence getOccurrence() {
			return occurrence;
		}

		@Override
		public ModificationOccurrence getModiOccurrence() {
			return modiOccurrence;
		}
	}
}
