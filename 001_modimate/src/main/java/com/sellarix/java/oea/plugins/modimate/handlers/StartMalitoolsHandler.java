/*
 * Command handler that starts Malitools in an OpenEdge runtime. It first loops until the
 * "malitoolsFile" preference names an existing regular file, offering the plugin preference page
 * on each failed check and ending without a launch if the user declines. It then chooses a runtime
 * from the avmTypeParameter command parameter and runs the plugin's runtime/start_malitools.p
 * there with the file's absolute path.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Handler class for starting Malitools
 */
public class StartMalitoolsHandler extends AbstractHandler {

    /**
     * Runnable that keeps the triggering event so execute can run the preference check and launch
     * inside Display.syncExec.
     */
    protected class StartMalitoolsCommand implements Runnable
    {
        private ExecutionEvent event = null;

        public StartMalitoolsCommand(ExecutionEvent event)
        {
            this.event = event;
        }

        @Override
        public void run()
        {
            // Declared outside the loop so the validated file is still available for the launch
            // after the loop breaks.
            File malitoolsFile = null;
            while (true) {
                // The store is read again on every pass, so a path saved in the preference dialog
                // is checked on the next pass.
                IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();
                String malitoolsFileName = preferenceStore.getString("malitoolsFile");
                if (malitoolsFileName != null && !malitoolsFileName.isEmpty()) {
                    malitoolsFile = new File(malitoolsFileName);
                }
                // isFile is false both for a path that does not exist and for a directory, so
                // either case asks the user again.
                if (malitoolsFile != null && malitoolsFile.isFile()) {
                    break;
                } else {
                    Shell shell = Display.getDefault().getActiveShell();
                    // Answering yes opens the preference page and then repeats the check; the loop
                    // continues as long as the file stays invalid and the user keeps answering
                    // yes.
                    if (MessageDialog.openQuestion(shell, "Modi Mate", "The Malitools are not configured properly. Do you want to edit the preference now?")) {
                        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, "com.sellarix.java.oea.plugins.modimate.preferences.modimatepreferencepage", null, null);
                        dialog.open();
                    } else {
                        // Declining ends the command before any runtime is looked up.
                        return;
                    }
                }
            }
            IAVMClient runtime = null;
            String avmType = event.getParameter("com.sellarix.java.oea.plugins.modimate.avmTypeParameter");
            // A missing or empty type, or "DefaultAVM", uses the default runtime; "ProjectAVM"
            // uses the runtime named by avmNameParameter.
            if (avmType == null || avmType.isEmpty() || avmType.equals("DefaultAVM")) {
                runtime = ModiMateAVMUtil.getDefault().getRuntime();
            } else if (avmType.equals("ProjectAVM")) {
                runtime = ModiMateAVMUtil.getDefault().getRuntime(event.getParameter("com.sellarix.java.oea.plugins.modimate.avmNameParameter"));
            }
            // Any other avmType value leaves runtime null, so nothing is launched even though the
            // file check passed.
            if (runtime != null) {
                // malitoolsFile is non-null here because the loop only exits through the break,
                // which requires a valid file.
                ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/start_malitools.p"), malitoolsFile.getAbsolutePath(), "EXTERNAL", false);
                runtime.runProgressCommand(progressCommand);
                runtime.bringToTop();
            }
        }
    }

    /**
     * Constructor
     */
    public StartMalitoolsHandler() {
        super();
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // syncExec runs the command on the display thread and blocks until it finishes, so the
        // dialogs and the preference page open on the UI thread.
        Display.getDefault().syncExec(new StartMalitoolsCommand(event));
        return null;
    }

}
