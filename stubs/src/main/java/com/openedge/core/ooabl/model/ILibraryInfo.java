/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.ooabl.model;

/** A class library (assembly, PL file) that OpenEdge's type manager knows. */
public interface ILibraryInfo {

	enum Type { ASSEMBLY, PL }

	boolean isAvailable();

	IPackageInfo[] getPackages();

	String getFullPathName();

	String getName();
}
