/*
 * Adds the classes of the procedure libraries (.pl) on a project's PROPATH to the class tree,
 * under one source type node. Each instance handles one side: libraries inside the workspace
 * location, or those outside it, as set by the workspaceLibraries flag. Every matching library's
 * info is loaded and its types are added through the inherited helper, with one package cache
 * shared by all libraries.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * A ClassDataFetcher for the classes in the procedure libraries (.pl) on the PROPATH of a
 * project: either those that lie in the workspace or those outside it (such as the OpenEdge
 * installation's), one library node each.
 */
public class PropathLibClassDataFetcher extends LibraryInfoClassDataFetcher {

	private IOpenEdgeProject project = null;
	private boolean workspaceLibraries = false;

	public PropathLibClassDataFetcher(IOpenEdgeProject project, boolean workspaceLibraries) {
		// The flag alone picks the source type, so the two instances show up as separate tree
		// nodes.
		super(workspaceLibraries ? SellarixClassSourceType.PROPATH_LIBRARIES : SellarixClassSourceType.EXTERNAL_PROPATH_LIBRARIES);
		this.project = project;
		this.workspaceLibraries = workspaceLibraries;
	}

	@Override
	public void addClasses(ProjectClassData projectClassData) {

		ClassSourceTypeTreeElement sourceTypeTreeElement = new ClassSourceTypeTreeElement(getSourceType());
		Map<String, PackageTreeElement> packageCacheMap = new HashMap<>();
		// Used to tell workspace libraries from external ones by path prefix.
		IPath workspaceLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation();

		for (IPath propathEntry : project.getPropath().getPropathEntries()) {

			// Non-.pl entries are skipped. A .pl entry is also skipped unless being under the
			// workspace location equals the flag; for example, with the flag true, a library
			// outside the workspace is left out.
			if (!"pl".equalsIgnoreCase(propathEntry.getFileExtension()) || workspaceLocation.isPrefixOf(propathEntry) != workspaceLibraries) { //$NON-NLS-1$
				continue;
			}

			// A library whose info cannot be loaded (null) is skipped, and the loop goes on with
			// the next entry.
			ILibraryInfo libraryInfo = getLibraryInfo(ILibraryInfo.Type.PL, propathEntry.toOSString(), null);
			if (libraryInfo != null) {
				addTypesFromLibraryInfo(sourceTypeTreeElement, libraryInfo, projectClassData, packageCacheMap, true);
			}
		}

		// Nothing is added when no library contributed a node.
		if (!sourceTypeTreeElement.getChildren().isEmpty()) {
			projectClassData.getClassTreeData().add(sourceTypeTreeElement);
		}
	}
}
