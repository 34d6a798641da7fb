/*
 * Shared access to OpenEdge projects and their ABL runtimes for the plugin. Projects are looked up
 * by name or taken from the current selection, with a selection dialog as the fallback. The
 * runtime of a project runs ABL procedures bundled with the plugin, whose relative paths are the
 * constants here, resolved through ModiMatePlugin.getPluginFilePath; getPropath shows the pattern
 * of starting such a procedure, waiting for it and reading its string result.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.text.OEutil;
import com.openedge.pdt.text.dialogs.OEProjectSelectionDialog;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ModiMateAVMUtil {
	
	/**
	 * Paths relative to the plugin of ABL procedures, turned into file paths with
	 * getPluginFilePath before being passed to a ProgressCommand.
	 */
	public static final String COMMAND_GET_CLASS_INFO = "runtime/get_class_info.p";
	public static final String COMMAND_START_MALITOOLS = "runtime/start_malitools.p";
	public static final String COMMAND_START_GITCONTROL = "runtime/start_gitcontrol.p";
	public static final String COMMAND_GET_UNIT_TEST_XREF_DATA = "runtime/get_unit_test_xref_data.p";
	public static final String COMMAND_RUN_ABL_UNIT = "runtime/run_abl_unit.p";
	public static final String COMMAND_RUN_ABL_PROCEDURE = "runtime/run_abl_procedure.p";
	public static final String IMPORT_ADDITIONAL_UI_FIELDS = "runtime/import_additional_ui_fields.p";

	public static final String COMMON_GET_ROPATH = "runtime/common/get_propath.p";

	public static final String REPOSITORY_REFRESH_CACHE = "runtime/repository/refresh_cache.p";
	public static final String REPOSITORY_GET_QUALIFIED_INSTANCE_NAME = "runtime/repository/get_qualified_instance_name.p";
	public static final String REPOSITORY_IS_INSTANCE_EXISTING = "runtime/repository/is_instance_existing.p";
	public static final String REPOSITORY_GET_INSTANCE_INFORMATION = "runtime/repository/get_instance_information.p";
	public static final String REPOSITORY_RENAME_INSTANCE = "runtime/repository/rename_instance.p";
	public static final String REPOSITORY_DELETE_INSTANCE = "runtime/repository/delete_instance.p";
	
	private static volatile ModiMateAVMUtil instance = null;
	
	protected ModiMateAVMUtil() {	
	}

	public static ModiMateAVMUtil getDefault()
	{
		if(instance == null)
		{
			instance = new ModiMateAVMUtil();
		}
		return instance;
	}
	
	/**
	 * Returns the OE Project with the given name.
	 */
	public IOpenEdgeProject getProjectByName(String projectName) {
		// A null or empty name returns null without asking the OpenEdge project plugin.
		if(projectName == null || projectName.isEmpty()) {
			return null;
		}
		
		OEProjectPlugin plugin = OEProjectPlugin.getDefault();
		if(plugin != null) {
			return plugin.getOpenEdgeModel().getOpenEdgeProject(projectName);
		}
		
		return null;
	}
	
	/**
     * Returns the selected OE project, or asks the user to choose one.
     */
    public IOpenEdgeProject getCurrentProject() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IProject currentProject = null;

        // Only use the selection if editors are open
        if (window.getActivePage().getEditorReferences().length > 0) {
            currentProject = OEutil.getProjectSelection();
        }
        OEProjectPlugin oePlugin = OEProjectPlugin.getDefault();
        // Otherwise, when the selection is missing or not an OpenEdge project, the user picks a
        // project in a dialog; cancelling it returns null.
        if (currentProject != null && OEutil.isOpenEdgeProject(currentProject)) {
            return oePlugin.getOpenEdgeModel().getOpenEdgeProject(currentProject);
        } else {
            OEProjectSelectionDialog dlg = new OEProjectSelectionDialog(window.getShell());
            if (dlg.open() == Window.OK) {
                String projectName = dlg.getProjectName();
                return oePlugin.getOpenEdgeModel().getOpenEdgeProject(projectName);
            } else {
                return null;
            }
        }
    }
	
	/**
	 * When no project has the given name, this falls back to the current project, which may open
	 * the project selection dialog.
	 */
	public IAVMClient getRuntime(String projectName) {
		IOpenEdgeProject project = getProjectByName(projectName);
		if (project != null) {
			return project.getRuntime();
		}
		
		// Get the current runtime when the requested project is not found
		return getRuntime();
	}

	/**
	 * Null when no current project is found, for example when the user cancels the selection
	 * dialog.
	 */
	public IAVMClient getRuntime() {
		IOpenEdgeProject prj = getCurrentProject();
		if (prj != null) {
			return prj.getRuntime();
		}
		
		return null;
	}
	
	public String[] getPropath(String projectName) {
		return getPropath(OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(projectName));
	}
	
	public String[] getPropath(IOpenEdgeProject project) {
		return getPropath(project.getRuntime());
	}
	
	/**
	 * Runs the bundled get_propath procedure with an empty parameter in the given runtime and
	 * waits for it to finish. An interrupt gives null.
	 */
	public String[] getPropath(IAVMClient runtime) {
		ProgressCommand getPropathCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath(COMMON_GET_ROPATH), "", "EXTERNAL", true);
		runtime.runProgressCommand(getPropathCommand);
		try {
			getPropathCommand.waitforResult();
		} catch (InterruptedException e) {
			e.printStackTrace();
            return null;
		}
		
		String result = getPropathCommand.getResult();
        // The procedure answers with one comma separated string, so "a,b" becomes the array {"a",
        // "b"}.
        return result.split(",");
	}
}
