/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.core.otm;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.core.ooabl.model.IPackageInfo;

import org.eclipse.core.runtime.IPath;

/**
 * OpenEdge's type manager. There is no OpenEdge installation here, so every library it is asked
 * for is reported as not available and there are no .NET core assemblies.
 */
public class OTM {

	private static final OTM INSTANCE = new OTM();

	public static OTM getInstance() {
		return INSTANCE;
	}

	public static String[] getCoreAssemblies() {
		return new String[0];
	}

	public IPath getDotNetFrameworkDirectory() {
		return IPath.fromOSString(System.getProperty("java.io.tmpdir"));
	}

	public ILibraryInfo getLibraryInfo(ILibraryInfo.Type type, String pathName, IPath path) {
		return missing(pathName);
	}

	public ILibraryInfo getProgressLibrary_OpenEdge() {
		return missing("OpenEdge");
	}

	public ILibraryInfo getProgressLibrary_ProgressNetUI() {
		return missing("Progress.NetUI");
	}

	public ILibraryInfo getProgressLibrary_ProgressTelerik() {
		return missing("Progress.Telerik");
	}

	private static ILibraryInfo missing(String name) {
		return new ILibraryInfo() {
			public boolean isAvailable() { return false; }
			public IPackageInfo[] getPackages() { return new IPackageInfo[0]; }
			public String getFullPathName() { return name; }
			public String getName() { return name; }
		};
	}
}
