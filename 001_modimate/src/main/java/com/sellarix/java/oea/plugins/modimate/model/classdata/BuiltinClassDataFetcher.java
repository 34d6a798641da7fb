/*
 * Adds the built-in OpenEdge types to the project's class tree. It locates the OTM manager class
 * by reflection, trying OTMManager first and the older OTM class next, then calls its getInstance
 * and getProgressLibrary_OpenEdge methods. The library goes to addTypesFromLibraryInfo with no
 * library node, so packages sit directly under one source type node.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BuiltinClassDataFetcher extends LibraryInfoClassDataFetcher {

	public BuiltinClassDataFetcher() {
		super(SellarixClassSourceType.OPENEDGE_BUILTIN);
	}

	@Override
	public void addClasses(ProjectClassData projectClassData) {

		// Any failure, including neither OTM class being found, is printed and leaves the tree
		// without a built-in node, since the node is only added at the end.
		try {
			Map<String, PackageTreeElement> packageCacheMap = new HashMap<String, PackageTreeElement>();
			ClassSourceTypeTreeElement sourceTypeTreeElement = new ClassSourceTypeTreeElement(this.getSourceType());

			// loading the OTMManager class dynamically because it's not available
			// in every OpenEdge version; falls back to the old OTM class
			Class<?> OTMManager;
			Object OTMManagerInstance;
			try {
				OTMManager = Class.forName("com.openedge.core.otm.OTMManager"); //$NON-NLS-1$
				
				Method getInstanceMethod = OTMManager.getMethod("getInstance"); //$NON-NLS-1$
				OTMManagerInstance = getInstanceMethod.invoke(OTMManager);
				
				Method getProgressLibrarieMethod = OTMManager.getMethod("getProgressLibrary_OpenEdge"); //$NON-NLS-1$
				
				addTypesFromLibraryInfo(sourceTypeTreeElement, (ILibraryInfo) getProgressLibrarieMethod.invoke(OTMManagerInstance), projectClassData, packageCacheMap, false);
				
			} catch (ClassNotFoundException ex) {

				// try to find old OTM version
				
				OTMManager = Class.forName("com.openedge.core.otm.OTM"); //$NON-NLS-1$
				
				// Same reflective calls as above, on the older OTM class.
				Method getInstanceMethod = OTMManager.getMethod("getInstance"); //$NON-NLS-1$
				OTMManagerInstance = getInstanceMethod.invoke(OTMManager);
				// add builtin types
				Method getProgressLibrarieMethod = OTMManager.getMethod("getProgressLibrary_OpenEdge"); //$NON-NLS-1$
				addTypesFromLibraryInfo(sourceTypeTreeElement, (ILibraryInfo) getProgressLibrarieMethod.invoke(OTMManagerInstance), projectClassData, packageCacheMap, false);
			}

			// An empty source type node is not added to the tree.
			if (!sourceTypeTreeElement.getChildren().isEmpty()) {
				projectClassData.getClassTreeData().add(sourceTypeTreeElement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
