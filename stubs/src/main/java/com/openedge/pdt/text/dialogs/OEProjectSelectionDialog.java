/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.text.dialogs;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/** Lists the OpenEdge projects; OK gives the one selected. */
public class OEProjectSelectionDialog extends Dialog {

	private List list;
	private String projectName;

	public OEProjectSelectionDialog(Shell shell) {
		super(shell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Select OpenEdge Project");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		list = new List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (IOpenEdgeProject project : OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects()) {
			list.add(project.getName());
		}
		if (list.getItemCount() > 0) {
			list.select(0);
		}
		return area;
	}

	@Override
	protected void okPressed() {
		projectName = list.getSelectionCount() == 0 ? null : list.getSelection()[0];
		super.okPressed();
	}

	public String getProjectName() {
		return projectName;
	}
}
