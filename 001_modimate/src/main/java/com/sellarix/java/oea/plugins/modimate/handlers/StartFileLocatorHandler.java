/*
 * Command handler that, on the UI thread, picks an OpenEdge project and reads the selected editor
 * text, then passes both to FileLocatorProLauncher. The project named by the projectNameParameter
 * command parameter is used first; when no name is given or no project is found for it, the
 * current project is used instead. An IOException from the launch is reported to the user in an
 * error dialog.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.util.FileLocatorProLauncher;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateEditorUtil;

import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler class for the command start FileLocatorPro
 */
public class StartFileLocatorHandler extends AbstractHandler {

    /**
     * Runnable that keeps the triggering event so execute can run the whole lookup and launch
     * inside Display.syncExec.
     */
    protected class StartFileLocatorCommand implements Runnable
    {
        private ExecutionEvent event = null;

        public StartFileLocatorCommand(ExecutionEvent event)
        {
            this.event = event;
        }

        @Override
        public void run()
        {
            FileLocatorProLauncher fileLocatorProLauncher = new FileLocatorProLauncher();
            IOpenEdgeProject project = null;
            String projectName = event.getParameter("com.sellarix.java.oea.plugins.modimate.projectNameParameter");
            // A missing or empty parameter skips the name lookup, leaving project null for the
            // fallback below.
            if (projectName != null && !projectName.isEmpty()) {
                project = ModiMateAVMUtil.getDefault().getProjectByName(projectName); 
            }
            // Also reached when a name was given but the lookup returned null.
            if (project == null) {
                project = ModiMateAVMUtil.getDefault().getCurrentProject();
            }
            String selectionText = ModiMateEditorUtil.getDefault().getSelectionText();
            try {
                fileLocatorProLauncher.launchFileLocatorPro(project, selectionText);
            } catch (IOException ex) {
                Shell shell = Display.getDefault().getActiveShell();
                MessageDialog.openError(shell, "Modi Mate", "FileLocator Pro could not be startet: " + ex.getMessage());
            }
        }
    }

    /**
     * Constructor
     */
    public StartFileLocatorHandler() {
        super();
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // syncExec runs the command on the display thread and blocks until it finishes, so the
        // editor access and dialogs happen on the UI thread and execute returns only after the
        // launch attempt.
        Display.getDefault().syncExec(new StartFileLocatorCommand(event));
        return null;
    }

}
