package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.core.ooabl.model.ILibraryInfo.Type;
import com.openedge.core.ooabl.model.IPackageInfo;
import com.openedge.core.ooabl.model.ITypeInfo;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.IMutableTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSource;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Base for fetchers that read types from OpenEdge library info, found through whichever OTM
 * manager class exists.
 */
public abstract class LibraryInfoClassDataFetcher extends AbstractClassDataFetcher {
	
	private Class<?> OTMManager = null; 
	
	public LibraryInfoClassDataFetcher(SellarixClassSourceType sourceType) {
		super(sourceType);
		this.initOTMManager();
	}
	
	/**
	 * This methods initializes the OTMManager object. 
	 * <br><br>
	 * This is done dynamically because in different OpenEdge versions the manager 
	 * had different names.
	 */
	private void initOTMManager() {
		// If neither class exists, OTMManager stays null and getLibraryInfo will then throw a
		// NullPointerException, which its catch does not cover.
		try {
			// new OTM version
			this.OTMManager = Class.forName("com.openedge.core.otm.OTMManager"); //$NON-NLS-1$;
		} catch (ClassNotFoundException ex) {
			try {
				// old OTM version
				this.OTMManager = Class.forName("com.openedge.core.otm.OTM"); //$NON-NLS-1$;
			} catch (ClassNotFoundException ex2) {
				this.OTMManager = null;
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * libraryInfo must not be null. Unavailable or package-less libraries add nothing, not even a
	 * library node.
	 */
	protected void addTypesFromLibraryInfo(ClassSourceTypeTreeElement classSourceTypeTreeElement, ILibraryInfo libraryInfo, ProjectClassData projectClassData,
			Map<String, PackageTreeElement> packageCacheMap, boolean addClassSourceNode) {

		if (!libraryInfo.isAvailable()) {
			return;
		}

		final IPackageInfo[] packageInfos = libraryInfo.getPackages();

		if (packageInfos.length == 0) {
			// no package type info available in the file
			return;
		}
		
		IPath libraryPath = null;
		if (libraryInfo.getFullPathName() != null) {
			libraryPath = new Path(libraryInfo.getFullPathName());
		}

		SellarixClassSource sellarixClassSource = new SellarixClassSource(classSourceTypeTreeElement.getSourceType(), libraryInfo.getName(), libraryPath);

		IMutableTreeElement containerTreeElement = null;
		// With addClassSourceNode false, packages sit straight under the source type node.
		if (addClassSourceNode) {
			containerTreeElement = new ClassSourceTreeElement(sellarixClassSource);
			classSourceTypeTreeElement.addChild(containerTreeElement);
			packageCacheMap = new HashMap<>();
		} else {
			containerTreeElement = classSourceTypeTreeElement;
		}

		for (IPackageInfo packageInfo : packageInfos) {
			// Without a library node, package nodes are looked up in the caller's cache by name, so
			// a package seen in an earlier library reuses that node and its container.
			PackageTreeElement packageTreeElement = packageCacheMap.get(packageInfo.getName());
			if (packageTreeElement == null) {
				packageTreeElement = new PackageTreeElement(packageInfo.getName());
				packageCacheMap.put(packageInfo.getName(), packageTreeElement);
				containerTreeElement.addChild(packageTreeElement);
			}

			ITypeInfo[] typeInfos = packageInfo.getTypes();
			for (ITypeInfo typeInfo : typeInfos) {

				SellarixClass sellarixClass = new SellarixClass();
				sellarixClass.setSource(sellarixClassSource);
				sellarixClass.setName(typeInfo.getShortName());
				sellarixClass.setClassPackage(typeInfo.getPackageName());
				sellarixClass.setTypeName(typeInfo.getName());
				// Generic and nested markers are trimmed before dots become slashes, e.g.
				// "a.b.List`1" gives "a/b/List.cls".
				sellarixClass.setRelativeFilePath(this.trimSpeicalChar(typeInfo.getName()).replace('.', '/') + ".cls"); //$NON-NLS-1$

				ClassTreeElement classTreeElement = new ClassTreeElement(sellarixClass);
				// Registering lets detail lookups by class find this element later.
				projectClassData.registerClassTreeElement(classTreeElement);

				packageTreeElement.addChild(classTreeElement);
			}
		}
	}

	/**
	 * Wrapper method for the <code>OTMManager.getLibraryInfo(Type type, String pathName, IPath path)</code> method.
	 * <br><br>
	 * Used for subclasses only.
	 * 
	 * @param type library type
	 * @param pathName path name of the library
	 * @param path assemblies path, may be <code>null</code>
	 * @return the library info, or <code>null</code> if the call failed
	 */
	protected ILibraryInfo getLibraryInfo(Type type, String pathName, IPath path) {
		
		try {
			// getInstance is invoked with the Class object as receiver, which reflection ignores
			// for a static method.
			Object OTMManagerInstance = this.OTMManager.getMethod("getInstance").invoke(this.OTMManager); //$NON-NLS-1$
			Method getLibraryInfoMethod = this.OTMManager.getMethod("getLibraryInfo", Type.class, String.class, IPath.class); //$NON-NLS-1$
			return (ILibraryInfo) getLibraryInfoMethod.invoke(OTMManagerInstance, type, pathName, path);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
