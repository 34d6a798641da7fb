/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.text.editor.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/** The compare viewer for ABL sources: a plain text merge viewer. */
public class OEContentViewerCreator implements IViewerCreator {

	@Override
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		return new TextMergeViewer(parent, config);
	}
}
