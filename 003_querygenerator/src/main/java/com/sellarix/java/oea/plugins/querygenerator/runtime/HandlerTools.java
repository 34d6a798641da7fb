package com.sellarix.java.oea.plugins.querygenerator.runtime;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.text.OEutil;
import com.openedge.pdt.text.dialogs.OEProjectSelectionDialog;
import com.sellarix.java.oea.plugins.querygenerator.Activator;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class HandlerTools {
	
	private static String PLUGIN_ID = Activator.getDefault().getBundle().getSymbolicName();
	public static char PARAM_SPLITTER = 3;
	private static HandlerTools handlerTools = null;
		
	private HandlerTools(){ }
	//Get the instance
	public static HandlerTools getInstance() {
		// Lazy creation is unsynchronized, so concurrent first calls may each build an instance.
		if(handlerTools == null) {
			handlerTools = new HandlerTools();
		}
		return handlerTools;
	}
	//Gets the absolute path to a file inside the plugin
	public String getPluginFilePath(String fileName) {
		File file = OEutil.getPluginFile(PLUGIN_ID, fileName);
		if(file != null) {
			return file.getAbsolutePath();
		}
		// An empty path is returned when the plugin file cannot be found, so callers get "" rather
		// than null.
		return "";
	}
	//Run a Query Generator Program on the Runtime
	public String runProgram(IAVMClient runtime, QueryGeneratorPrograms program, String parameter, boolean expectResult) {
		String result = null;
		// With no runtime nothing is run and null is returned, as when the user cancels project
		// selection.
		if (runtime != null) {
			Activator.getDefault().getPreferenceStore();
			
			String commandProcedure = program.getAbsoluteFilename();
			// The launched procedure receives the query generator's absolute path and the caller's
			// parameter joined by '|', e.g. "C:/plugin/runtime/query_generator.w|x=1".
			String commandParameter = String.format("%s|%s", QueryGeneratorPrograms.QUERY_GENERATOR.getAbsoluteFilename(), parameter);
			ProgressCommand progressCommand = new ProgressCommand(commandProcedure, commandParameter, "EXTERNAL", expectResult);
			runtime.runProgressCommand(progressCommand);
			// The result is read only when requested; otherwise null is returned even after the
			// command ran.
			if (expectResult) {
				result = progressCommand.getResult();
			}
			//Bring Progress to front
		    runtime.bringToTop();
		}
		return result;
	}
	//Run a Query Generator Program on the Runtime
	public String runProgram(QueryGeneratorPrograms program, String parameter, boolean expectResult) {
		IAVMClient runtime = getRuntime();		
		return runProgram(runtime, program, parameter, expectResult);
	}
	//Gets the preferences of the named project, falling back to the instance preferences
	private Preferences getPrefs(String projectName) {
		IEclipsePreferences preferences = null;
		// A null, empty or nonexistent project name falls back to the workspace-wide instance
		// preferences.
		if (projectName != null && projectName.isEmpty() == false) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if(project != null && project.exists()) {
				IScopeContext projectScope = new ProjectScope(project);
				preferences = projectScope.getNode(PLUGIN_ID);
			}
		}
		if (preferences == null) {
			preferences = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
		}
		return preferences;
	}
	//Read a parameter. Format: <key>=<value> entries separated by PARAM_SPLITTER
	public String readParamString(String paramString, String paramName) {
		if(paramString == null || paramName == null) {
			return "";
		}
		// Entries are split on the control character PARAM_SPLITTER, so a value may contain '=' or
		// '|'; only the first '=' in an entry separates key from value.
		String parameters[] = paramString.split(String.valueOf(PARAM_SPLITTER));
		for (int i = 0; i < parameters.length; i++) {
			String parameter = parameters[i];
			int eqPos = parameter.indexOf("=");
			if(eqPos >= 0) {
				String key = parameter.substring(0, eqPos);
				String value = parameter.substring(eqPos+1);
				// Keys are compared case-sensitively and the first matching entry wins; entries
				// without '=' are skipped, and a missing key yields "" rather than null.
				if(key.equals(paramName)) {
					return value;
				}
			}
		}		
		return "";
	}
	//Save a Plugin Setting for a Project
	public boolean savePluginSetting(String projectName, String name, String value) {
		Preferences prefs = getPrefs(projectName);
		if(prefs == null) {
			return false;
		}
		prefs.put(name, value);
		try {
			// Flushing persists the value; a failure is reported as false although the value is
			// already set in memory.
			prefs.flush();
		} catch (BackingStoreException e) {
			return false;
		}
		return true;
	}
	//Load a Plugin Setting for a Project
	public String loadPluginSetting(String projectName, String name) {
		Preferences prefs = getPrefs(projectName);
		if(prefs == null) {
			return "";
		}
		// A missing setting reads as "", the same as a stored empty value.
		return prefs.get(name, "");
	}
	/**
	 * Get the runtime of the currently selected project, asking the user to select a project if needed
	 * @return the runtime, or null if no project was selected
	 */
	public IAVMClient getRuntime() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IProject project = null;
		// The editor selection is consulted only while an editor is open; otherwise, or for a
		// non-OpenEdge project, the user is asked to pick a project.
		if (window.getActivePage().getEditorReferences().length > 0) {
			project = OEutil.getProjectSelection();
		}
		if (project != null && OEutil.isOpenEdgeProject(project)) {
			// Get the runtime of the project.
			OEProjectPlugin projectPlugin = OEProjectPlugin.getDefault();
			IOpenEdgeProject oeProject = projectPlugin.getOpenEdgeModel().getOpenEdgeProject(project);
			return oeProject.getRuntime();
		}else{ //Select a project
			OEProjectSelectionDialog dialog = new OEProjectSelectionDialog(window.getShell());
			if(dialog.open() == dialog.OK) {
				String projectName = dialog.getProjectName();
				OEProjectPlugin projectPlugin = OEProjectPlugin.getDefault();
				IOpenEdgeProject oeProject = projectPlugin.getOpenEdgeModel().getOpenEdgeProject(projectName);
				return oeProject.getRuntime();
			}
		}
		return null;
	}
}
