/*
 * Deletes one 4GL program, resolved once at construction through ProgramFactory, from the
 * repository and from the workspace. deleteProgram first handles the repository instance named
 * after the file. If the repository is available but refuses to delete the instance, it returns
 * false before touching the file, and ClassDeleter then skips the layer classes. A missing
 * instance only raises a warning dialog, and the file is still deleted.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateFileUtil;
import com.sellarix.java.oea.plugins.modimate.util.parepository.PaRepository;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ProgramDeleter {

	private IOpenEdgeProject project = null;
	private ProgramFactory programFactory = null;
	private Program program = null;
	
	public ProgramDeleter(IOpenEdgeProject project, IPath absolutePath) {
		super();
		
		this.project = project;
		programFactory = new ProgramFactory(project);
		program = programFactory.getProgram(absolutePath);
	}
	
	public Program getProgram() {
		return program;
	}
	
	/**
	 * Deletes a program from the OEA file system and the repository, if a repository is available<br>
	 * 
	 * @param monitor
	 * @return
	 * @throws CoreException
	 */
	public boolean deleteProgram(IProgressMonitor monitor) throws CoreException {
		
		PaRepository repository = new PaRepository(project);
		
		if (repository.isRepositoryAvailable()) {
			
			if (monitor != null) {
				monitor.subTask("Deleting instance \"" + program.getName() + "\" in repository ...");
			}
								
			if (!repository.isInstanceExisting(program.getName())) {
				// syncExec runs the dialog on the UI thread and blocks this thread until the user
				// closes it.
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						Shell shell = Display.getDefault().getActiveShell();
						MessageDialog.openWarning(shell, "Modi Mate", "Instance " + program.getName() + " does not exist in repsitory. No chnages will be made to the repository.");
					}
				});						
			} else {
				if(!repository.deleteInstance(program.getName())) {
					return false;
				}
			}	
		}
		
		if (monitor != null) {
			monitor.subTask("Deleting program file \"" + program.getName() + "\" ...");
		}
		
		deleteProgramFile(program.getAbsolutePath(), null);
		
		return true;
	}
		
	/**
	 * Deletes a program file
	 * 
	 * @param absolutePath
	 * @param monitor
	 * @throws CoreException
	 */
	private void deleteProgramFile(IPath absolutePath, IProgressMonitor monitor) throws CoreException {
		
		IFile programFile = ModiMateFileUtil.getDefault().getWorkspaceFile(absolutePath);
		// The true flag forces deletion even when the resource is out of sync with the file
		// system. A failure reaches the caller as a CoreException.
		programFile.delete(true, monitor);
	}
}
