package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.model.CustomLevel;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Deletes a sellarix class file together with any layer classes named after it with a custom level
 * suffix.
 */
public class ClassDeleter {

	private IOpenEdgeProject project = null;
	private IPath absolutePath = null;
	
	public ClassDeleter(IOpenEdgeProject project, SellarixClass sellarixClass) {
		super();
		
		this.project = project;
		// The absolute path is resolved once at construction, so later PROPATH changes are not
		// seen by deleteClass.
		absolutePath = project.getPropath().search(sellarixClass.getRelativeFilePath(), false);
	}
	
	/**
	 * Deletes a program from the OEA file system and the repository, if a repository is available<br>
	 * With the file, all layer classes will also be deleted, if they exist
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	public void deleteClass(IProgressMonitor monitor) throws CoreException {
		
		ProgramDeleter programDeleter = new ProgramDeleter(project, absolutePath);
		
		Program program = programDeleter.getProgram();
		
		String programName = program.getQualifiedPath().removeFileExtension().lastSegment();
		String programExtension = program.getQualifiedPath().getFileExtension();
		
		// Layer classes are only touched after the base program was deleted; a failed repository
		// delete leaves them in place.
		boolean deleted = programDeleter.deleteProgram(monitor);
		
		if (!deleted) {
			return;
		}
		
		// Delete custom levels
		for (CustomLevel customLevel : CustomLevel.values()) {
			
			// Layer files share the base name and extension plus the level suffix, e.g. "Foo" +
			// level "X" gives "FooX.cls" in the same folder.
			String layerName = programName + customLevel.getName() + "." + programExtension;
			IPath layerClassFluqualifiedPath = program.getQualifiedPath().removeLastSegments(1).append(layerName);
			
			IPath layerClassAbsolutePath = project.getPropath().search(layerClassFluqualifiedPath.toString(), false);
			
			// A layer that cannot be found on the PROPATH is simply skipped.
			if (layerClassAbsolutePath == null || layerClassAbsolutePath.isEmpty()) {
				continue;
			}
			
			ProgramDeleter layerClassDeleter = new ProgramDeleter(project, layerClassAbsolutePath);
			layerClassDeleter.deleteProgram(monitor);
		}
	}
}
