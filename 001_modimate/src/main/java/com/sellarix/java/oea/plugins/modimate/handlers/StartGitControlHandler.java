/*
 * Command handler that starts a GitControl window in an OpenEdge runtime. On the UI thread it
 * picks a project from the avmTypeParameter command parameter, searches that project's PROPATH for
 * GIT_CONTROL_FILENAME, and either asks the user whether to open a help page in the system browser
 * when the file is missing, or runs the plugin's runtime/start_gitcontrol.p procedure in the
 * project's runtime. If no project is chosen, nothing is shown or run.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler class for starting GitControl
 */
public class StartGitControlHandler extends AbstractHandler {

    /**
     * Relative path of the procedure to call
     */
    private static final String GIT_CONTROL_FILENAME = "edevsuite/proc/edevsuite_git_control.w";

    /**
     * Runnable that keeps the triggering event so execute can run the project choice, PROPATH
     * search and launch inside Display.syncExec.
     */
    protected class StartGitControlCommand implements Runnable
    {
        private ExecutionEvent event = null;

        public StartGitControlCommand(ExecutionEvent event)
        {
            this.event = event;
        }

        @Override
        public void run()
        {
            IOpenEdgeProject project = null;
            String avmType = event.getParameter("com.sellarix.java.oea.plugins.modimate.avmTypeParameter");
            // A missing or empty type, or "DefaultAVM", selects the current project; "ProjectAVM"
            // selects the project named by avmNameParameter.
            if (avmType == null || avmType.isEmpty() || avmType.equals("DefaultAVM")) {
                project = ModiMateAVMUtil.getDefault().getCurrentProject();
            } else if (avmType.equals("ProjectAVM")) {
                project = ModiMateAVMUtil.getDefault().getProjectByName(event.getParameter("com.sellarix.java.oea.plugins.modimate.avmNameParameter"));
            }
            // Any other avmType value leaves project null, so the command ends silently.
            if (project != null) {
                IPath gitControlWindowPath = project.getPropath().search(GIT_CONTROL_FILENAME,false);
                // A null or empty search result both count as not found.
                if (gitControlWindowPath == null || gitControlWindowPath.isEmpty()) {
                    Shell shell = Display.getDefault().getActiveShell();
                    if (MessageDialog.openQuestion(shell, "Modi Mate",
                            "Git Control could not be found. Do you want to visit the EDevSuite One page for instructions and/or download?")) {
                        try
                        {
                            // A failure to open the browser is only printed to the error stream;
                            // the user sees no message.
                            Desktop.getDesktop().browse(new URI("https://wiki.example/edevsuite"));
                        }
                        catch (IOException | URISyntaxException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // we have found git_control on the PROPATH
                    ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/start_gitcontrol.p"), GIT_CONTROL_FILENAME, "EXTERNAL", false);
                    // The ProgressCommand built above wraps the plugin's start_gitcontrol.p and
                    // receives the relative GIT_CONTROL_FILENAME, not the path the search
                    // resolved.
                    IAVMClient runtime = project.getRuntime();
                    runtime.runProgressCommand(progressCommand);
                    // Called after the command is submitted so the runtime comes to the front for
                    // the new window.
                    runtime.bringToTop();
                }
            }
        }
    }

    /**
     * Constructor
     */
    public StartGitControlHandler() {
        super();
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // syncExec runs the command on the display thread and blocks until it finishes, so the
        // dialogs and the browser call happen on the UI thread.
        Display.getDefault().syncExec(new StartGitControlCommand(event));
        return null;
    }

}
