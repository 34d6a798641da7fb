/*
 * Runs the file open in the active text editor as an ABL procedure in an AVM runtime. The command
 * parameters choose the runtime: the default one, or a project runtime named by a second
 * parameter. Choosing the runtime and reading the editor path happen on the display thread. A
 * background job then sends a progress command that runs a bundled runner procedure with the file
 * path and waits for it to finish.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateEditorUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;

public class RunABLProcedureHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// syncExec runs the command on the display thread and blocks until it returns, so the
		// editor is accessed on the UI thread.
		Display.getDefault().syncExec(new StartMalitoolsCommand(event));
		return null;
	}

	protected class StartMalitoolsCommand implements Runnable {

		private ExecutionEvent event = null;

		public StartMalitoolsCommand(ExecutionEvent event) {
			this.event = event;
		}

		public void run() {
			IAVMClient runtime = null;
			String avmType = this.event.getParameter("com.sellarix.java.oea.plugins.modimate.avmTypeParameter");
			// A missing, empty or DefaultAVM type uses the default runtime, and ProjectAVM looks
			// one up by the name parameter. Any other value leaves runtime null, so nothing runs.
			if (avmType == null || avmType.isEmpty() || avmType.equals("DefaultAVM")) {
				runtime = ModiMateAVMUtil.getDefault().getRuntime();
			} else if (avmType.equals("ProjectAVM")) {
				String value = this.event.getParameter("com.sellarix.java.oea.plugins.modimate.avmNameParameter");
				runtime = ModiMateAVMUtil.getDefault().getRuntime(value);
			}
			
			if (runtime != null) {
				String procedureName = getProcedureNameOrNull();
				// With no active text editor or no path there is nothing to run, so no job is
				// scheduled.
				if (procedureName == null) return;				
				Job job = new RunABLProcedureJob(procedureName, runtime);
				job.schedule();
			}
		}

	}

	/**
	 * Background job that sends one procedure run to the given runtime and waits for its result
	 * off the UI thread.
	 */
	private class RunABLProcedureJob extends Job {

		private String procedureName = null;
		private IAVMClient runtime = null;

		public RunABLProcedureJob(String procedureName, IAVMClient runtime) {
			super("Run ABL Procedure");
			this.procedureName = procedureName;
			this.runtime = runtime;
		}

		public IStatus run(IProgressMonitor monitor) {
			monitor.beginTask(new StringBuilder("Running ABL Procedure \"").append(this.procedureName).append("\"").toString(), IProgressMonitor.UNKNOWN);
			// The bundled runtime/run_abl_procedure.p is invoked with the editor file's OS path as
			// its argument; the other constructor arguments are passed as given.
			ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/run_abl_procedure.p"), this.procedureName, "EXTERNAL", false);
			this.runtime.runProgressCommand(progressCommand);
			this.runtime.bringToTop();
			try {
				// Blocks the job thread, not the UI, until the procedure reports its result.
				progressCommand.waitforResult();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Shell shell = Display.getDefault().getActiveShell();
						MessageDialog.openError(shell, "Modi Mate", e.getMessage());
					}
				});
			}
			// The job reports OK even after an interrupted wait, so the error dialog is the only
			// sign of the failure.
			return Status.OK_STATUS;
		}

	}

	/**
	 * Returns the OS-form path of the active text editor's file, or null when no text editor is
	 * active or it has no path.
	 */
	private String getProcedureNameOrNull() {
		ITextEditor editor = ModiMateEditorUtil.getDefault().getActiveEditor();
		if (editor == null) return null;
		IPath path = ModiMateTools.getPath(editor);
		if (path == null) return null;
		return path.toOSString();
	}
	
}
