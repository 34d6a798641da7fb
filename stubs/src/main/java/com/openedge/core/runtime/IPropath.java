/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.runtime;

import org.eclipse.core.runtime.IPath;

/** A project's PROPATH. */
public interface IPropath {

	/** The full path of a file name relative to the PROPATH, or null when no entry holds it. */
	IPath search(String fileName, boolean flag);

	/** A full path made relative to the PROPATH entry that holds it, or null. */
	IPath searchRelative(String fileName, boolean flag);

	IPath[] getPropathEntries();
}
