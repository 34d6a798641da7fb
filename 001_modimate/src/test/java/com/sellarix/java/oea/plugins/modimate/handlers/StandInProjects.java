/*
 * Lets project lookups work without a workspace. install sets OEProjectPlugin's static plugin
 * field to an instance that answers with one project, "p", built on the given folder. file wraps a
 * plain File as an IFile of that project, and menuEvent wraps files as a context-menu selection
 * for a handler's execute. The field is static, so the installed instance stays in place for later
 * tests in the same JVM.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.core.runtime.AVMRuntimeManager;
import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;
import com.openedge.core.runtime.StandInAVM;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.StandInPropath;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;

/**
 * Outside OSGi there is no workspace: one OpenEdge project "p" in a folder, with the stand-in's
 * PROPATH and AVM, stands in for the workspace's projects; workspace files are plain files.
 */
class StandInProjects {

	static IOpenEdgeProject install(File folder) throws Exception {
		// The project's runtime is a StandInAVM named "p", like the project.
		IAVMClient runtime = new StandInAVM("p", new AVMRuntimeManager());
		IPropath propath = new StandInPropath(folder);
		IOpenEdgeProject project = new IOpenEdgeProject() {
			public String getName() { return "p"; }
			public IPropath getPropath() { return propath; }
			public IAVMClient getRuntime() { return runtime; }
			public IAssemblyReference[] getAssemblyReferences() { return new IAssemblyReference[0]; }
		};
		// The field is found with getDeclaredField and setAccessible lifts its access check; the
		// null target in set means the static field.
		Field plugin = OEProjectPlugin.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, new OEProjectPlugin() {
			@Override
			public IOpenEdgeProject getOpenEdgeProject(String projectName) {
				// Lookup by name knows only "p" and gives null for any other name; lookup by
				// resource returns the project for every resource.
				return "p".equals(projectName) ? project : null;
			}

			@Override
			public IOpenEdgeProject getOpenEdgeProject(IResource resource) {
				return project;
			}
		});
		return project;
	}

	static IFile file(File file) {
		// The project proxy answers only getName, with "p", the same name install answers to; all
		// its other methods return null.
		IProject project = (IProject) Proxy.newProxyInstance(StandInProjects.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> method.getName().equals("getName") ? "p" : null);
		return (IFile) Proxy.newProxyInstance(StandInProjects.class.getClassLoader(), new Class<?>[] { IFile.class },
				(proxy, method, args) -> switch (method.getName()) {
				// Both location methods give the real file's path. Every IFile method not listed
				// returns null, so code under test gets only location, name and project from it.
				case "getRawLocation", "getLocation" -> IPath.fromFile(file);
				case "getName" -> file.getName();
				case "getProject" -> project;
				default -> null;
				});
	}

	/** A command run from a context menu on the given files. */
	static ExecutionEvent menuEvent(IFile... files) {
		EvaluationContext context = new EvaluationContext(null, new Object());
		// The files become the active menu selection; the event has no command, no parameters and
		// no trigger.
		context.addVariable(ISources.ACTIVE_MENU_SELECTION_NAME, new StructuredSelection(files));
		return new ExecutionEvent(null, Map.of(), null, context);
	}
}
