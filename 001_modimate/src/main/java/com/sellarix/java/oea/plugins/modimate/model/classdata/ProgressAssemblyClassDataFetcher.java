/*
 * Builds the tree node for the assemblies shipped with Progress and adds it to the project's class
 * data. It loads an OTM manager class by reflection, gets its singleton, and fetches two library
 * infos from it. Each library info goes to addTypesFromLibraryInfo together with one shared node
 * and package cache. When the OTMManager class is absent it falls back to an OTM class with the
 * same calls, except that the NetUI getter there takes no boolean argument.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import java.util.HashMap;
import java.util.Map;

/**
 * A ClassDataFetcher for fetching SellarixClasses from Progress Assemblies.
 */
public class ProgressAssemblyClassDataFetcher extends LibraryInfoClassDataFetcher {

	public ProgressAssemblyClassDataFetcher() {
		super(SellarixClassSourceType.PROGRESS_ASSEMBLIES);
	}

	@Override
	public void addClasses(ProjectClassData projectClassData) {
		try {

			ClassSourceTypeTreeElement sourceTypeTreeElement = new ClassSourceTypeTreeElement(getSourceType());
			// The same node and package cache are handed to both library calls, so the types of
			// both libraries end up under one source-type node.
			Map<String, PackageTreeElement> packageCacheMap = new HashMap<>();

			// Only ClassNotFoundException switches to the fallback; a missing method or a failed
			// invoke in this block goes straight to the outer catch, and then no node is added.
			try {
				// Try getting libs via OTMManager first
				Class<?> classOTM = Class
						.forName("com.openedge.core.otm.OTMManager");
				Object otmInstance = classOTM.getMethod("getInstance").invoke(
						classOTM);

				addTypesFromLibraryInfo(
						sourceTypeTreeElement,
						(ILibraryInfo) classOTM
								.getMethod("getProgressLibrary_ProgressNetUI", boolean.class)
								.invoke(otmInstance, false), projectClassData, packageCacheMap,
						true);

				addTypesFromLibraryInfo(sourceTypeTreeElement,
					(ILibraryInfo) classOTM.getMethod("getProgressLibrary_ProgressTelerik")
							.invoke(otmInstance), projectClassData, packageCacheMap,
					true);

			}  catch (ClassNotFoundException ex) {

				// OTMManager is not available, get libs via OTM instead
				Class<?> classOTM = Class
						.forName("com.openedge.core.otm.OTM");
				Object otmInstance = classOTM.getMethod("getInstance").invoke(
						classOTM);

				addTypesFromLibraryInfo(
						sourceTypeTreeElement,
						(ILibraryInfo) classOTM
								.getMethod("getProgressLibrary_ProgressNetUI")
								.invoke(otmInstance), projectClassData, packageCacheMap,
						true);
		
			    addTypesFromLibraryInfo(sourceTypeTreeElement,
		                (ILibraryInfo) classOTM.getMethod("getProgressLibrary_ProgressTelerik")
		                        .invoke(otmInstance), projectClassData, packageCacheMap,
		                true);
			
				
			}

			
			// No node is added when neither library yielded types, so the tree shows no Progress
			// assembly entry in that case.
			if (!sourceTypeTreeElement.getChildren().isEmpty()) {
				projectClassData.getClassTreeData().add(sourceTypeTreeElement);
			}

		} catch (Exception e) {
			// Any failure, including one in the fallback branch, is only printed, and the tree
			// then lacks this source type.
			e.printStackTrace();
		}
	}

}
