/*
 * Builds the PROPATH class tree of a project from the class list that ClassInfoRequestCommand
 * returns. Each class gets a shared source record and is keyed by its lower-cased name. A class
 * whose name is another listed class's name plus a CustomLevel name is marked as a layer class and
 * shown only under that base class. Base classes are grouped under package nodes, or sit directly
 * under the source type node when they have no package. When unit test data is requested, the
 * monitor overload afterwards links the unit test classes that the tree pass registered.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.model.ClassInfo.ClassInfoRequestCommand;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.CustomLevel;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSource;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClasses;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefData;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefRequestCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A ClassDataFetcher for the classes on the PROPATH of a project, as get_class_info.p lists
 * them, with their layer classes and, if asked for, the unit test links of the test classes.
 */
public class PropathClassDataFetcher extends AbstractClassDataFetcher {

	/**
	 * Used both for the class info and unit test requests and for the source name.
	 */
	private IOpenEdgeProject project = null;
	private boolean fetchUnitTestData = false;

	public PropathClassDataFetcher(IOpenEdgeProject project, boolean fetchUnitTestData) {
		super(SellarixClassSourceType.PROPATH);
		this.project = project;
		this.fetchUnitTestData = fetchUnitTestData;
	}

	/**
	 * The unit test data are one more unit of work, which the ClassDataManager counts in.
	 */
	@Override
	public void addClasses(IProgressMonitor monitor, ProjectClassData projectClassData) {

		super.addClasses(monitor, projectClassData);

		// Reads the unit test class registry, which the single-argument addClasses fills, so that
		// registry must already be filled for this projectClassData.
		if (fetchUnitTestData) {
			if (monitor != null) {
				monitor.subTask("Fetching unit test data ..."); //$NON-NLS-1$
			}

			UnitTestXrefData xrefData = new UnitTestXrefRequestCommand(project).run(projectClassData.getUnitTestClassRegistry().getAllCalsses());
			// A null result leaves the link registry uncreated, but the progress unit is still
			// counted below.
			if (xrefData != null) {
				projectClassData.createUnitTestLinkRegistry(xrefData);
			}

			if (monitor != null) {
				monitor.worked(1);
			}
		}
	}

	@Override
	public void addClasses(ProjectClassData projectClassData) {

		// an empty class name lists all classes of the PROPATH
		SellarixClasses sellarixClasses = new ClassInfoRequestCommand(project).run();
		// With no classes, no source type node is added at all.
		if (sellarixClasses == null || sellarixClasses.getClasses().isEmpty()) {
			return;
		}

		List<SellarixClass> classes = sellarixClasses.getClasses();
		SellarixClassSource sellarixClassSource = new SellarixClassSource(getSourceType(), project.getName());

		Map<String, SellarixClass> classMap = new HashMap<String, SellarixClass>();
		for (SellarixClass sellarixClass : classes) {
			sellarixClass.setSource(sellarixClassSource);
			// Two classes whose names differ only in case share one key, and the later one wins.
			classMap.put(sellarixClass.getName().toLowerCase(), sellarixClass);
			if (sellarixClass.isUnitTestClass()) {
				projectClassData.getUnitTestClassRegistry().addSellarixClass(sellarixClass);
			}
		}

		// a class is a layer class if its name is another class's name plus a custom level
		for (SellarixClass sellarixClass : classes) {
			String classKey = sellarixClass.getName().toLowerCase();
			for (CustomLevel customLevel : CustomLevel.values()) {
				String levelKey = customLevel.getName().toLowerCase();
				// The base name is the key with the level suffix cut off. For example, if a
				// level's name lower-cases to "xy", "pkg.orderxy" (11 chars) is cut to its first
				// 9, "pkg.order", and the class is marked only if that class is listed; the first
				// matching level in values() order is kept.
				if (classKey.endsWith(levelKey) && classMap.containsKey(classKey.substring(0, classKey.length() - levelKey.length()))) {
					sellarixClass.setCustomLevel(customLevel);
					break;
				}
			}
		}

		ClassSourceTypeTreeElement sourceTypeTreeElement = new ClassSourceTypeTreeElement(getSourceType());
		Map<String, PackageTreeElement> packageMap = new HashMap<String, PackageTreeElement>();

		// packages and base classes; layer classes only under their base class
		for (SellarixClass sellarixClass : classes) {

			// Layer classes were marked in the previous loop, so they are attached only through
			// their base class here.
			if (sellarixClass.getCustomLevel() != null) {
				continue;
			}

			ClassTreeElement classTreeElement = new ClassTreeElement(sellarixClass);
			projectClassData.registerClassTreeElement(classTreeElement);

			for (CustomLevel customLevel : CustomLevel.values()) {
				SellarixClass layerClass = classMap.get((sellarixClass.getName() + customLevel.getName()).toLowerCase());
				// The null check on the level skips a name that merely ends like a layer, so it is
				// not added twice.
				if (layerClass != null && layerClass.getCustomLevel() != null) {
					ClassTreeElement layerClassTreeElement = new ClassTreeElement(layerClass);
					projectClassData.registerClassTreeElement(layerClassTreeElement);
					classTreeElement.addChild(layerClassTreeElement);
				}
			}

			String packageName = sellarixClass.getClassPackage();
			// The package name must not be null here; an empty one puts the class directly under
			// the source type node.
			if (packageName.isEmpty()) {
				sourceTypeTreeElement.addChild(classTreeElement);
				continue;
			}

			// Packages are cached by their exact name, so each package node is created and added
			// once.
			PackageTreeElement packageTreeElement = packageMap.get(packageName);
			if (packageTreeElement == null) {
				packageTreeElement = new PackageTreeElement(packageName);
				packageMap.put(packageName, packageTreeElement);
				sourceTypeTreeElement.addChild(packageTreeElement);
			}
			packageTreeElement.addChild(classTreeElement);
		}

		// An empty tree adds no source type node.
		if (!sourceTypeTreeElement.getChildren().isEmpty()) {
			projectClassData.getClassTreeData().add(sourceTypeTreeElement);
		}
	}
}
