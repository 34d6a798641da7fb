/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;
import com.openedge.core.runtime.StandInAVM;
import com.openedge.pdt.core.OECommonServicesPlugin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * OpenEdge's projects: every open workspace project is an OpenEdge project, with the PROPATH of
 * its ".propath" file and its own AVM, named after it. Listeners hear of projects opened, closed,
 * added and removed.
 */
public class OEProjectPlugin implements IOpenEdgeModel, IProjectManager {

	private static OEProjectPlugin plugin;

	private final Map<String, IOpenEdgeProject> projects = new ConcurrentHashMap<>();
	private final List<IOpenEdgeProjectListener> listeners = new CopyOnWriteArrayList<>();

	public static synchronized OEProjectPlugin getDefault() {
		if (plugin == null) {
			plugin = new OEProjectPlugin();
			ResourcesPlugin.getWorkspace().addResourceChangeListener(plugin::resourceChanged, IResourceChangeEvent.POST_CHANGE);
		}
		return plugin;
	}

	public IOpenEdgeModel getOpenEdgeModel() {
		return this;
	}

	public IProjectManager getProjectManager() {
		return this;
	}

	@Override
	public IOpenEdgeProject getOpenEdgeProject(String projectName) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		// Any open project gets an entry here, while OpenEdge gives a project only for projects
		// that carry its OpenEdge project nature.
		return project.isOpen() ? projects.computeIfAbsent(projectName, name -> new Project(project)) : null;
	}

	@Override
	public IOpenEdgeProject getOpenEdgeProject(IResource resource) {
		return resource == null ? null : getOpenEdgeProject(resource.getProject().getName());
	}

	@Override
	public IOpenEdgeProject[] getOpenEdgeProjects() {
		return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects()).filter(IProject::isOpen)
				.map(this::getOpenEdgeProject).toArray(IOpenEdgeProject[]::new);
	}

	@Override
	public void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
		listeners.remove(listener);
	}

	private void resourceChanged(IResourceChangeEvent event) {
		for (IResourceDelta delta : event.getDelta().getAffectedChildren(IResourceDelta.ADDED | IResourceDelta.REMOVED | IResourceDelta.CHANGED)) {
			IProject project = (IProject) delta.getResource();
			boolean opened = delta.getKind() == IResourceDelta.ADDED && project.isOpen()
					|| (delta.getFlags() & IResourceDelta.OPEN) != 0 && project.isOpen();
			boolean closed = delta.getKind() == IResourceDelta.REMOVED
					|| (delta.getFlags() & IResourceDelta.OPEN) != 0 && !project.isOpen();
			if (opened) {
				IOpenEdgeProject oeProject = getOpenEdgeProject(project);
				listeners.forEach(l -> l.projectCreated(oeProject));
			} else if (closed) {
				IOpenEdgeProject oeProject = projects.remove(project.getName());
				IOpenEdgeProject gone = oeProject != null ? oeProject : new Project(project);
				listeners.forEach(l -> l.projectDeleted(gone));
			}
		}
	}

	private static class Project implements IOpenEdgeProject {

		private final String name;
		private final IPropath propath;
		private final IAVMClient runtime;

		Project(IProject project) {
			name = project.getName();
			propath = new StandInPropath(project.getLocation() == null ? new java.io.File(name) : project.getLocation().toFile());
			runtime = new StandInAVM(name, OECommonServicesPlugin.getDefault().getRuntimeManager());
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public IPropath getPropath() {
			return propath;
		}

		@Override
		public IAVMClient getRuntime() {
			return runtime;
		}

		@Override
		public IAssemblyReference[] getAssemblyReferences() {
			// This stub always returns an empty array, while OpenEdge returns the assembly
			// references configured for the project.
			return new IAssemblyReference[0];
		}
	}
}
