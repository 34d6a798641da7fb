/*
 * Builds a Program from an absolute file path. It takes the propath-relative path from the project
 * and derives from it the names used in code references.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.openedge.pdt.project.IOpenEdgeProject;

import org.eclipse.core.runtime.IPath;

public class ProgramFactory {

	private static final String CLASS_FILE_EXTENSION = "cls";
	
	private IOpenEdgeProject project = null;
	
	public ProgramFactory(IOpenEdgeProject project) {
		super();
		
		this.project = project;
	}
	
	public Program getProgram(IPath absolutePath) {
		
		Program program = new Program();
		
		program.setAbsolutePath(absolutePath);
		program.setName(absolutePath.lastSegment());
		
		IPath qualifiedPath = project.getPropath().searchRelative(absolutePath.toString(), false);	
		program.setQualifiedPath(qualifiedPath);
		
		// A .cls file in any letter case, such as com/x/Foo.cls, gives the code reference Foo and
		// the qualified reference com.x.Foo. Any other file, such as util/run.p, keeps its
		// extension, giving run.p and util/run.p.
		if (isClass(qualifiedPath.getFileExtension())) {
			IPath qulifiedCodeReferencePath = qualifiedPath.removeFileExtension();
			program.setCodeReference(qulifiedCodeReferencePath.lastSegment().toString());
			program.setQualifiedCodeReference(qulifiedCodeReferencePath.toString().replace("/", "."));
		} else {
			program.setCodeReference(qualifiedPath.lastSegment().toString());
			program.setQualifiedCodeReference(qualifiedPath.toString());
		}
		
		return program;
	}
	
	private boolean isClass(String fileExtension) {
		return fileExtension.equalsIgnoreCase(CLASS_FILE_EXTENSION);
	}
}
