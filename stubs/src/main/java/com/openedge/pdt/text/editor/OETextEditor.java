/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.text.editor;

import com.openedge.pdt.core.ast.ASTManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * The ABL editor: a plain text editor with a projection viewer, whose folding regions are each
 * multi-line comment and each METHOD / CONSTRUCTOR / DESTRUCTOR / PROCEDURE / FUNCTION block.
 */
public class OETextEditor extends TextEditor {

	private final IDocumentListener changes = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			Display.getCurrent().timerExec(500, OETextEditor.this::updateFolding);
		}
	};

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		IOverviewRuler overviewRuler = getOverviewRuler();
		ProjectionViewer viewer = new ProjectionViewer(parent, ruler, overviewRuler, isOverviewRulerVisible(), styles);
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		ProjectionViewer viewer = getOESourceViewer();
		ProjectionSupport support = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
		support.install();
		viewer.doOperation(ProjectionViewer.TOGGLE);
		getDocument().addDocumentListener(changes);
		updateFolding();
	}

	@Override
	public void dispose() {
		IDocument document = getDocument();
		if (document != null) {
			document.removeDocumentListener(changes);
		}
		super.dispose();
	}

	public ProjectionViewer getOESourceViewer() {
		return (ProjectionViewer) getSourceViewer();
	}

	public IDocument getDocument() {
		return getDocumentProvider() == null ? null : getDocumentProvider().getDocument(getEditorInput());
	}

	private void updateFolding() {
		ProjectionViewer viewer = getOESourceViewer();
		ProjectionAnnotationModel model = viewer == null ? null : viewer.getProjectionAnnotationModel();
		if (model == null) {
			return;
		}
		Map<Annotation, Position> regions = new HashMap<>();
		for (int[] region : ASTManager.getFoldingRegions(getDocument().get())) {
			regions.put(new ProjectionAnnotation(), new Position(region[0], region[1]));
		}
		Annotation[] old = new Annotation[0];
		java.util.List<Annotation> existing = new java.util.ArrayList<>();
		model.getAnnotationIterator().forEachRemaining(existing::add);
		model.modifyAnnotations(existing.toArray(old), regions, null);
	}
}
