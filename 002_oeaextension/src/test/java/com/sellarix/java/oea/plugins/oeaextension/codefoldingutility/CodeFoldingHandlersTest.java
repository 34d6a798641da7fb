/*
 * Checks that the collapse-all and expand-all handlers fold and unfold every projection region of
 * a viewer. Each test opens a shell with a projection viewer over an eight-line ABL document and
 * adds three folding regions: the comment and the two methods. It then runs a handler subclass
 * whose getOETextEditor returns an editor wired to that viewer. Results are read from each
 * annotation's collapsed flag and from the number of lines the viewer's text widget shows.
 */
package com.sellarix.java.oea.plugins.oeaextension.codefoldingutility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openedge.pdt.text.editor.OETextEditor;
import com.sellarix.java.oea.plugins.oeaextension.codefoldingutility.handlers.CollapseAllHandler;
import com.sellarix.java.oea.plugins.oeaextension.codefoldingutility.handlers.ExpandAllHandler;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Collapse all and Expand all through their handlers on a projection viewer with three folding
 * regions. Outside OSGi an ABL editor cannot be built nor found in a workbench, so the handlers
 * are given one that is allocated without its constructor and answers with the viewer.
 */
class CodeFoldingHandlersTest {

	private Shell shell;
	private ProjectionViewer viewer;
	private IDocument document;
	private List<ProjectionAnnotation> regions;

	/** An ABL editor whose source viewer and document are the test's. */
	static class AblEditor extends OETextEditor {
		/**
		 * Assigned after allocation, because the editor is created without its constructor; both
		 * overrides read it, so it must be set before a handler runs.
		 */
		ProjectionViewer viewer;

		@Override
		public ProjectionViewer getOESourceViewer() {
			return viewer;
		}

		@Override
		public IDocument getDocument() {
			return viewer.getDocument();
		}
	}

	@BeforeEach
	void openViewer() throws Exception {
		shell = new Shell(Display.getDefault());
		viewer = new ProjectionViewer(shell, null, null, false, SWT.NONE);
		// Eight text lines and a trailing newline, so getNumberOfLines is 9, the last line being
		// empty.
		document = new Document("/* a\n comment */\nMETHOD PUBLIC VOID a():\n  x = 1.\nEND METHOD.\n"
				+ "METHOD PUBLIC VOID b():\n  y = 2.\nEND METHOD.\n");
		viewer.setDocument(document, new AnnotationModel());
		// Projection is switched on so that collapsed annotations hide text in the widget, which
		// the line-count checks depend on.
		viewer.enableProjection();
		regions = List.of(new ProjectionAnnotation(), new ProjectionAnnotation(), new ProjectionAnnotation());
		ProjectionAnnotationModel model = viewer.getProjectionAnnotationModel();
		model.addAnnotation(regions.get(0), lines(0, 1));
		model.addAnnotation(regions.get(1), lines(2, 4));
		model.addAnnotation(regions.get(2), lines(5, 7));
	}

	private Position lines(int first, int last) throws Exception {
		int offset = document.getLineOffset(first);
		// A region runs from the start of its first line to the start of the line after its last,
		// so it includes the final newline: lines(0, 1) is offset 0, length 17. lines(5, 7) works
		// only because the trailing newline gives the document an empty ninth line.
		return new Position(offset, document.getLineOffset(last + 1) - offset);
	}

	@AfterEach
	void closeViewer() {
		shell.dispose();
	}

	private AblEditor editor() throws Exception {
		// Reaches sun.misc.Unsafe reflectively and uses allocateInstance, so the editor exists
		// without its constructor running and every field keeps its default value apart from
		// viewer.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		AblEditor editor = (AblEditor) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, AblEditor.class);
		editor.viewer = viewer;
		return editor;
	}

	@Test
	void collapseAllFoldsEveryRegion() throws Exception {
		AblEditor editor = editor();
		// The anonymous subclass replaces the workbench lookup, so execute, given a null event,
		// acts on this editor.
		new CollapseAllHandler() {
			@Override
			protected OETextEditor getOETextEditor() {
				return editor;
			}
		}.execute(null);
		regions.forEach(region -> assertTrue(region.isCollapsed()));
		// Of the nine widget lines, each collapsed region shows one: three regions plus the empty
		// last line make 4.
		assertEquals(4, viewer.getTextWidget().getLineCount(), "one line a folded region and the last, empty one");
	}

	@Test
	void expandAllOpensEveryRegion() throws Exception {
		// Everything is folded first, so that expanding has something to undo.
		viewer.getProjectionAnnotationModel().collapseAll(0, document.getLength());
		AblEditor editor = editor();
		new ExpandAllHandler() {
			@Override
			protected OETextEditor getOETextEditor() {
				return editor;
			}
		}.execute(null);
		regions.forEach(region -> assertFalse(region.isCollapsed()));
		assertEquals(document.getNumberOfLines(), viewer.getTextWidget().getLineCount());
	}
}
