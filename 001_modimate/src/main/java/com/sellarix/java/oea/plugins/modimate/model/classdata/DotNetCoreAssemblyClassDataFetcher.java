/*
 * Adds the .NET core assembly types to the project's class tree, one library node per assembly,
 * under a single source type node that is added only when it has children.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.core.otm.OTM;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class DotNetCoreAssemblyClassDataFetcher extends LibraryInfoClassDataFetcher {

	public DotNetCoreAssemblyClassDataFetcher() {
		super(SellarixClassSourceType.DOTNET_CORE_ASSEMBLIES);
	}

	/**
	 * Fetches the data for the .NET Core Assembly classes and adds them to the
	 * {@link ProjectClassData}
	 * 
	 * @param projectClassData class data of the project
	 */
	@Override
	public void addClasses(ProjectClassData projectClassData) {

		ClassSourceTypeTreeElement sourceTypeTreeElement = new ClassSourceTypeTreeElement(this.getSourceType());

		// Each core assembly name resolves to the framework directory joined with the name plus
		// ".dll".
		String[] assemblies = OTM.getCoreAssemblies();
		IPath path = OTM.getInstance().getDotNetFrameworkDirectory();

		// cache for the packages
		Map<String, PackageTreeElement> packageCacheMap = new HashMap<String, PackageTreeElement>();

		// With addClassSourceNode true, addTypesFromLibraryInfo swaps in a fresh package cache per
		// library, so packages are grouped per assembly and this map stays empty.
		Arrays.stream(assemblies).forEach(assembly ->
			this.addTypesFromLibraryInfo(sourceTypeTreeElement, this.getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, path.append(assembly + ".dll").toOSString(), null), projectClassData, packageCacheMap, true) //$NON-NLS-1$
		);

		if (!sourceTypeTreeElement.getChildren().isEmpty()) {
			projectClassData.getClassTreeData().add(sourceTypeTreeElement);
		}
	}
}
