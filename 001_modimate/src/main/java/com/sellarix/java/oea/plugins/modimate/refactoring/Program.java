/*
 * Holds the paths and names derived for one 4GL source file. ProgramFactory fills it, and the
 * renamer and deleter classes read it.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import org.eclipse.core.runtime.IPath;

/**
 * Represents a 4GL program
 */
public class Program {
    
	private IPath absolutePath = null;
	private String name = "";

	/**
	 * The path relative to the propath entry that holds the file.
	 */
	private IPath qualifiedPath = null;

	private String codeReference = "";
	private String qualifiedCodeReference = "";
	
	private String shortDesc = "";
	
	public Program() {
	}

	public IPath getAbsolutePath() {
		return absolutePath;
	}
	
	public void setAbsolutePath(IPath absolutePath) {
		this.absolutePath = absolutePath;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public IPath getQualifiedPath() {
		return qualifiedPath;
	}
	
	public void setQualifiedPath(IPath qualifiedPath) {
		this.qualifiedPath = qualifiedPath;
	}
	
	public String getCodeReference() {
		return codeReference;
	}
	
	public void setCodeReference(String codeReference) {
		this.codeReference = codeReference;
	}
	
	public String getQualifiedCodeReference() {
		return qualifiedCodeReference;
	}
	
	public void setQualifiedCodeReference(String qualifiedCodeReference) {
		this.qualifiedCodeReference = qualifiedCodeReference;
	}
	
	public String getShortDesc() {
		return shortDesc;
	}
	
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	/**
	 * Strips as many trailing segments as the qualified path has. An absolute path of
	 * /work/src/com/x/Foo.cls with a qualified path of com/x/Foo.cls gives /work/src. Both paths
	 * must be set before calling.
	 */
	public IPath getBasePath() {
		return absolutePath.removeLastSegments(qualifiedPath.segmentCount());
	}
}
