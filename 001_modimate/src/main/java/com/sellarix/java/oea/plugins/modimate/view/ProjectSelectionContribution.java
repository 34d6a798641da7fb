/*
 * Builds a read-only combo in createControl and fills it with the OpenEdge project names, sorted
 * by OpenEdgeProjectComparator. projectName holds the current choice. The user's picks and
 * project-manager events both go through selectProject, which notifies the listeners only when the
 * name really changes. The project-manager listener is registered when the combo is created and
 * removed when the combo is disposed. createControl must therefore run before any project event
 * can reach updateProjects, which uses the combo.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IOpenEdgeProjectListener;
import com.openedge.pdt.project.OEProjectPlugin;
import com.sellarix.java.oea.plugins.modimate.model.OpenEdgeProjectComparator;

import java.util.Arrays;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Toolbar combo box to choose one of the OpenEdge projects. A change of the choice is sent to the
 * listeners as an IProjectSelectionEvent; an empty project name means no project. The list follows
 * the projects being opened and closed.
 */
public class ProjectSelectionContribution extends ControlContribution {

	private ListenerList<IProjectSelectionListener> listeners = new ListenerList<IProjectSelectionListener>();
	private Combo combo = null;
	/**
	 * The empty string stands for no project, and it is the initial state.
	 */
	private String projectName = "";
	private IOpenEdgeProjectListener projectListener = null;

	public ProjectSelectionContribution() {
		super("com.sellarix.java.oea.plugins.modimate.projectSelection");
	}

	public void addProjectSelectionListener(IProjectSelectionListener listener) {
		listeners.add(listener);
	}

	@Override
	protected Control createControl(Composite parent) {
		combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setToolTipText("Project");
		fillProjects();
		combo.addListener(SWT.Selection, event -> selectProject(combo.getText()));

		// project events may come from any thread
		projectListener = new IOpenEdgeProjectListener() {

			@Override
			public void projectCreated(IOpenEdgeProject project) {
				updateProjects();
			}

			@Override
			public void projectDeleted(IOpenEdgeProject project) {
				updateProjects();
			}
		};
		OEProjectPlugin.getDefault().getProjectManager().addOpenEdgeProjectListener(projectListener);
		// Unregisters on dispose so later project events no longer reach a combo that has been
		// disposed.
		combo.addListener(SWT.Dispose, event -> OEProjectPlugin.getDefault().getProjectManager().removeOpenEdgeProjectListener(projectListener));

		return combo;
	}

	@Override
	protected int computeWidth(Control control) {
		// Keeps the combo at least 150 pixels wide even when every project name is short.
		return Math.max(150, super.computeWidth(control));
	}

	private void updateProjects() {
		// Moves the refill onto the UI thread. The combo may have been disposed by the time the
		// runnable runs, so that is checked first.
		combo.getDisplay().asyncExec(() -> {
			if (combo.isDisposed()) {
				return;
			}
			fillProjects();
			// the chosen project is gone
			if (!projectName.isEmpty() && combo.indexOf(projectName) < 0) {
				selectProject("");
			}
		});
	}

	private void fillProjects() {
		IOpenEdgeProject[] projects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();
		Arrays.sort(projects, new OpenEdgeProjectComparator());

		combo.removeAll();
		for (IOpenEdgeProject project : projects) {
			combo.add(project.getName());
		}
		// Selects the current choice again by name, since removeAll dropped the selection; when
		// the name is missing or empty, the index is -1, which SWT ignores as out of range.
		combo.select(combo.indexOf(projectName));
	}

	private void selectProject(String newProjectName) {
		// Picking the already chosen entry again, or clearing an empty choice, fires nothing.
		if (newProjectName.equals(projectName)) {
			return;
		}

		// The event is built before projectName is overwritten, so its old name is the previous
		// choice.
		IProjectSelectionEvent event = new ProjectSelectionEvent(newProjectName, projectName);
		projectName = newProjectName;
		for (IProjectSelectionListener listener : listeners) {
			listener.projectSelectionChanged(event);
		}
	}

	private static class ProjectSelectionEvent implements IProjectSelectionEvent {

		private String projectName = "";
		private String oldProjectName = "";

		public ProjectSelectionEvent(String projectName, String oldProjectName) {
			this.projectName = projectName;
			this.oldProjectName = oldProjectName;
		}

		@Override
		public String getProjectName() {
			return projectName;
		}

		@Override
		public String getOldProjectName() {
			return oldProjectName;
		}
	}
}
