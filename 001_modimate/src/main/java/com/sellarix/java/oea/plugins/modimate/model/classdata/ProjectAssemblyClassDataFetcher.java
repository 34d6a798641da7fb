/*
 * Adds a tree node listing the types of every assembly referenced by the given OpenEdge project.
 * The full name of each reference is turned into assembly library info and passed to
 * addTypesFromLibraryInfo, together with one shared node and package cache. The node is attached
 * to the project data only if it received children.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import java.util.HashMap;
import java.util.Map;

/**
 * A ClassDataFetcher for fetching SellarixClasses from assemblies referenced in
 * the project. This is not the library path but the assembly references of
 * the project.
 */
public class ProjectAssemblyClassDataFetcher extends LibraryInfoClassDataFetcher {

	/**
	 * Set once by the constructor; addClasses reads the project's assembly references from it.
	 */
	private IOpenEdgeProject project = null;

	public ProjectAssemblyClassDataFetcher(IOpenEdgeProject project) {
		super(SellarixClassSourceType.PROJECT_ASSEMBLIES);
		this.project = project;
	}

	public IOpenEdgeProject getProject() {
		return project;
	}

	@Override
	public void addClasses(ProjectClassData projectClassData) {
		ClassSourceTypeTreeElement sourceTypeTreeElement = new ClassSourceTypeTreeElement(SellarixClassSourceType.PROJECT_ASSEMBLIES);
		Map<String, PackageTreeElement> packageCacheMap = new HashMap<>();

		try {
			IAssemblyReference[] assemblyReferences = project.getAssemblyReferences();
			for (IAssemblyReference assemblyReference : assemblyReferences) {

				// The same map is passed on every iteration, so state built for one assembly is
				// visible when the next one is processed.
				addTypesFromLibraryInfo(
						sourceTypeTreeElement,
						getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, assemblyReference.getFullName(), null),
						projectClassData, packageCacheMap, true);
			}

			if (!sourceTypeTreeElement.getChildren().isEmpty()) {
				projectClassData.getClassTreeData().add(sourceTypeTreeElement);
			}

		} catch (Exception e) {
			// An exception at any reference ends the loop before the node is attached, so types
			// gathered from earlier references are dropped as well.
			e.printStackTrace();
		}
	}

}
