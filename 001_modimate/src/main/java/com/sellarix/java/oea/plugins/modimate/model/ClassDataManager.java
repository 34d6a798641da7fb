/*
 * Caches, per project, the classes fetched from a Progress session and turns them into tree
 * elements for the views. fetchClasses drops the project's cached tree data and runs a class info
 * request. It then indexes the classes by lowercase name, marks as layer classes those whose name
 * is another known class plus a custom level suffix, and builds a package tree with layer classes
 * nested under their base classes. When asked, it also builds a unit test link registry from
 * cross-reference data. Class members are loaded lazily per class through getClassDetailsTreeData
 * and fetchClassDetails, which also hang unit test methods under the methods they call. Listeners
 * are notified on the SWT display thread after each fetch.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IOpenEdgeProjectListener;
import com.sellarix.java.oea.plugins.modimate.model.ClassInfo.ClassInfoRequestCommand;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestLinkRegistry;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClass;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClassMethodInvocation;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefData;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefRequestCommand;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;
import com.sellarix.java.oea.plugins.modimate.view.IClassTreeDataChangeListener;
import com.sellarix.java.oea.plugins.modimate.view.IClassTreeDataEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Display;

public class ClassDataManager implements IOpenEdgeProjectListener {

	/**
	 * Single shared instance, created lazily by getDefault.
	 */
	private volatile static ClassDataManager _instance = null;
	
	/**
	 * Holds IClassTreeDataChangeListener objects; classTreeDataChangedEvent casts every entry to
	 * that type.
	 */
	protected ListenerList listeners = new ListenerList();
	
	/**
	 * Maps project name to a map of lowercase class name to class, so lookups in getSellarixClass
	 * and createUnitTestLinkRegistry ignore case.
	 */
	protected Map<String, Map<String, SellarixClass>> classDataMap = new HashMap<String, Map<String, SellarixClass>>();
	
	/**
	 * Same layout, but holds only classes flagged as unit test classes; this set is what the unit
	 * test cross-reference request receives.
	 */
	protected Map<String, Map<String, SellarixClass>> unitTestClassDataMap = new HashMap<String, Map<String, SellarixClass>>();
	
	/**
	 * Maps project to class to tree element, for base classes and the layer classes nested under
	 * them; getClassDetailsTreeData uses it to find the element whose members should be loaded.
	 */
	protected Map<String, Map<SellarixClass, ClassTreeElement>> classTreeElementDataMap = new HashMap<String, Map<SellarixClass, ClassTreeElement>>();
	
	/**
	 * Maps project to the top-level tree nodes: package elements plus base classes with an empty
	 * package. getClassTreeData uses the presence of a key to decide whether to fetch.
	 */
	protected Map<String, List<? extends ITreeElement>> classTreeDataMap = new HashMap<String, List<? extends ITreeElement>>();
	
	/**
	 * Filled only when fetchClasses runs with unit test data requested and gets past the class
	 * step.
	 */
	protected Map<String, UnitTestLinkRegistry> unitTestLinkRegistryMap = new HashMap<String, UnitTestLinkRegistry>();
	
	// singleton => only instance can be created
	protected ClassDataManager() {
		
	}
	
	/**
	 * The first call creates the instance; later calls return the same object.
	 */
	public static ClassDataManager getDefault() {

		if (_instance == null) {
			_instance = new ClassDataManager();
		}

		return _instance;
	}
	
	// *********************************************************************************
	// listener management
	// *********************************************************************************
	public void addClassTreeDataChangeListener(IClassTreeDataChangeListener listener) {
		listeners.add(listener);
	}

	public void removeClassTreeDataChangeListener(IClassTreeDataChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls each listener synchronously on the calling thread, in the order of the list's
	 * snapshot.
	 */
	public void classTreeDataChangedEvent(IClassTreeDataEvent event) {
		for (Object listener : listeners.getListeners()) {
			((IClassTreeDataChangeListener)listener).classTreeDataChanged(event);
		}
	}

	/**
	 * Whole-project event; the event's class stays null.
	 */
	public void fireClassTreeDataChangedEvent(String project, List<? extends ITreeElement> classTreeData) {
		IClassTreeDataEvent event = new ClassTreeDataEvent(project, classTreeData);
		classTreeDataChangedEvent(event);
	}

	/**
	 * Event for one class's member tree, so listeners can tell which class changed.
	 */
	public void fireClassTreeDataChangedEvent(String project, SellarixClass sellarixClass, List<? extends ITreeElement> classTreeData) {
		IClassTreeDataEvent event = new ClassTreeDataEvent(project, sellarixClass, classTreeData);
		classTreeDataChangedEvent(event);
	}
	// *********************************************************************************
	
	// *********************************************************************************
	// Sellarix classes data management
	// *********************************************************************************
	public Collection<SellarixClass> getAllSellarixClassesForProject(String projectName) {
		// Expects the project to have been fetched; for an unknown project the map is null and
		// values() throws NullPointerException.
		Map<String, SellarixClass> projectClassMap = classDataMap.get(projectName);
		return projectClassMap.values();
	}
	
	public Collection<SellarixClass> getAllUnitTestClassesForProject(String projectName) {
		// Same precondition as above, using the unit test class index.
		Map<String, SellarixClass> projectUnitTestClassMap = unitTestClassDataMap.get(projectName);
		return projectUnitTestClassMap.values();
	}
	
	public SellarixClass getSellarixClass(String projectName, String className) {
		// Plain lookup that does not resolve a layer class to its base class.
		return getSellarixClass(projectName, className, false);
	}

	/**
	 * Accepts a bare name, a dotted type name or a .cls file path, reduces it to a simple class
	 * name and looks that up ignoring case.
	 */
	public SellarixClass getSellarixClass(String projectName, String className, boolean returnStandardClass) {
		
		if (className == null) {
			return null;
		}
		
		Map<String, SellarixClass> classList = classDataMap.get(projectName);
		
		if (classList == null) {
			return null;
		}
			
		// Example: "pkg.sub.Customer" splits into three parts and yields "Customer".
		// "src/pkg/Customer.cls" splits into "src/pkg/Customer" and "cls", so the part before the
		// extension is taken and cut after the last slash or backslash, again giving "Customer".
		String[] classNameElements = className.split("\\.");
		
		// A name made only of dots splits into no elements and is used unchanged.
		if (classNameElements.length > 0) {
			
			if (classNameElements.length > 1 && classNameElements[classNameElements.length - 1].equalsIgnoreCase("cls")) {
				className = classNameElements[classNameElements.length - 2];
				className = className.substring(Math.max(className.lastIndexOf('/'), className.lastIndexOf('\\')) + 1);
			} else {
				className = classNameElements[classNameElements.length - 1];
			}
		}

		// Keys were lowercased in fetchClasses, so the lookup ignores case.
		SellarixClass sellarixClass = classList.get(className.toLowerCase());
		
		// we may return the standard class for a custom level class
		if (returnStandardClass && sellarixClass != null && sellarixClass.getCustomLevel() != null) {
			
			// Recurses on the base class name while the class found has a custom level. If the
			// base name is not found, the layer class itself is returned.
			SellarixClass sellarixBaseClass = getSellarixClass(projectName, sellarixClass.getBaseClassName(), returnStandardClass);
			return sellarixBaseClass != null ? sellarixBaseClass : sellarixClass;
		}
		
		return sellarixClass;
	}
	
	public ClassTreeElement getSellarixClassTreeElement(String projectName, SellarixClass sellarixClass) {
		
		// Null when the project has not been fetched; the inner map also has no entry for classes
		// that were not placed in the tree.
		Map<SellarixClass, ClassTreeElement> classList = classTreeElementDataMap.get(projectName);
		
		if (classList == null) {
			return null;
		}
	
		return classList.get(sellarixClass);
	}
	// *********************************************************************************
	
	// *********************************************************************************
	// Class tree data management
	// *********************************************************************************
	public List<? extends ITreeElement> getClassTreeData(String projectName, boolean fetchUnitTestData) {
		// Same lookup, with no progress monitor.
		return getClassTreeData(projectName, fetchUnitTestData, null);
	}
	
	public List<? extends ITreeElement> getClassTreeData(String projectName, boolean fetchUnitTestData, IProgressMonitor monitor) {
		
		// Fetches only when the project has no tree entry. fetchClasses leaves no entry when the
		// project is missing or returns no classes, so such projects are fetched again on every
		// call and the result is null.
		if (!classTreeDataMap.containsKey(projectName)) {
			fetchClasses(projectName, fetchUnitTestData, monitor);
		}
		
		return classTreeDataMap.get(projectName);
	}

	public boolean unitTestLinkDataLoaded(String projectName) {
		// True only after a fetch that asked for unit test data and got past the class step.
		return unitTestLinkRegistryMap.containsKey(projectName);
	}
	
	public void refreshClassTreeData(String projectName, boolean fetchUnitTestData) {
		refreshClassTreeData(projectName, fetchUnitTestData, null);
	}
	
	public void refreshClassTreeData(String projectName, boolean fetchUnitTestData, IProgressMonitor monitor) {
		// Always fetches again, discarding the project's cached data, unlike getClassTreeData.
		fetchClasses(projectName, fetchUnitTestData, monitor);
	}
	
	public List<? extends ITreeElement> getClassDetailsTreeData(String projectName, SellarixClass sellarixClass) {
		
		if (sellarixClass == null) {
			return null;
		}
		
		// Returns null for an unfetched project or a class without a tree element, instead of
		// fetching.
		Map<SellarixClass, ClassTreeElement> classTreeElementMap = classTreeElementDataMap.get(projectName);

		if (classTreeElementMap == null) {
			return null;
		}

		ClassTreeElement classTreeElement = classTreeElementMap.get(sellarixClass);
		
		if (classTreeElement == null) {
			return null;
		}
		
		// Members are fetched on first demand; a failed fetch leaves the class unloaded, so a
		// later call tries again.
		if (!classTreeElement.isDetailsLoaded()) {
			fetchClassDetails(projectName, classTreeElement);
		}
		

		// After a load, these children also include the unit test class nodes added by
		// addUnitTestDataToInvokedMethod.
		return classTreeElement.getChildren();
	}
	
	public ITreeElement getClassDetailsTreeElementByName(String projectName, SellarixClass sellarixClass, String elementLabel) {
		
		// May trigger a member fetch for the class, and through it for linked unit test classes.
		List<? extends ITreeElement> treeDataList = getClassDetailsTreeData(projectName, sellarixClass);

		if (treeDataList == null) {
			return null;
		}

		return findClassMemeberTreeElementRecursive(treeDataList, elementLabel);
	}
	
	public ITreeElement findClassMemeberTreeElementRecursive(List<? extends ITreeElement> treeElementList, String elementName) {
		
		// Depth-first search: each element is checked before its children, and the first match in
		// list order wins. Elements of other types keep an empty name and never match, but their
		// children are still searched.
		for (ITreeElement treeElement : treeElementList) {
			
			String name = "";
			
			if (treeElement instanceof ClassMethodTreeElement) {
				name = ((ClassMethodTreeElement)treeElement).getSellarixClassMethod().getName();
			} else if (treeElement instanceof ClassPropertyTreeElement) {
				name = ((ClassPropertyTreeElement)treeElement).getSellarixClassProperty().getName();
			} else if (treeElement instanceof ClassConstructorTreeElement) {
				name = ((ClassConstructorTreeElement)treeElement).getSellarixClassConstructor().getName();
			} else if (treeElement instanceof ClassEnumMemberTreeElement) {
				name = ((ClassEnumMemberTreeElement)treeElement).getSellarixClassEnumMember().getName();
			} else if (treeElement instanceof ClassEventTreeElement) {
				name = ((ClassEventTreeElement)treeElement).getSellarixClassEvent().getName();
			} 
				
			// The isEmpty check stops an empty elementName from matching nameless elements; the
			// comparison ignores case.
			if (!name.isEmpty() && name.equalsIgnoreCase(elementName)) {
				return treeElement;
			}
			
			// Descends into every element, including member elements whose own name did not match.
			ITreeElement childTreeElement = findClassMemeberTreeElementRecursive(treeElement.getChildren(), elementName);
			
			if (childTreeElement != null) {
				return childTreeElement;
			}
		}
		
		return null;
	}
	// *********************************************************************************
	
	// *********************************************************************************
	// data retrieval
	// *********************************************************************************
	public void fetchClasses(final String projectName, final boolean fetchUnitTestData, IProgressMonitor monitor) {
		
		// Cached data is dropped first. If the project is missing, or the request returns nothing
		// or throws, the project is left without tree data and listeners receive null data.
		classDataMap.remove(projectName);
		classTreeElementDataMap.remove(projectName);
		classTreeDataMap.remove(projectName);
		unitTestLinkRegistryMap.remove(projectName);

		try {
			
			IOpenEdgeProject project = ModiMateAVMUtil.getDefault().getProjectByName(projectName);
			
			// Returns before the monitor task starts; the finally block still posts the event.
			if (project == null) {
				return;
			}
			
			if (monitor != null) {
				// The task has 10 units. With unit test data the steps report 3+1+1+1+4 = 10;
				// without it they report 7+1+1+1 = 10.
				monitor.beginTask("Refresh Class Information", 10);
				monitor.subTask("Fetching Classes from Progress Session ...");
			}
				
			// fetch OO class data from the progress session
			ClassInfoRequestCommand classInfoRequestCommand = new ClassInfoRequestCommand(project);
			SellarixClasses sellarixClasses = classInfoRequestCommand.run();
				
			// An empty result leaves classDataMap without an entry for the project.
			if (sellarixClasses == null || sellarixClasses.getClasses().isEmpty()) {
				return;
			}
				
			if (monitor != null) {
				if (fetchUnitTestData) {
					monitor.worked(3);
				} else {
					monitor.worked(7);
				}
				
				monitor.subTask("Building Class tree ...");
			}
				
			// build the class data map
			Map<String, SellarixClass> classData = new HashMap<String, SellarixClass>();
			// The maps are registered in the caches first and filled afterwards through the same
			// references.
			classDataMap.put(projectName, classData);
			
			Map<String, SellarixClass> unitTestClassData = new HashMap<String, SellarixClass>();
			unitTestClassDataMap.put(projectName, unitTestClassData);
				
			for (SellarixClass paClass : sellarixClasses.getClasses()) {
										
				// Names that differ only in case overwrite each other, so the last class in the
				// list wins.
				classData.put(paClass.getName().toLowerCase(), paClass);
				if (paClass.isUnitTestClass()) {
					unitTestClassData.put(paClass.getName().toLowerCase(), paClass);
				}
			}
			
			if (monitor != null) {
				monitor.worked(1);
			}
			
			// build the class tree data
			Map<SellarixClass, ClassTreeElement> classTreeElementMap = new HashMap<SellarixClass, ClassTreeElement>();
			classTreeElementDataMap.put(projectName, classTreeElementMap);
			
			List<ITreeElement> classTreeData = new ArrayList<ITreeElement>();
			classTreeDataMap.put(projectName, classTreeData);
			
			// check for custom levels
			for (SellarixClass paClass : sellarixClasses.getClasses()) {
				
				// A class gets the first level, in enum order, whose name ends its lowercase name
				// and whose remaining prefix is itself a known class. Example: if a level were
				// named "Ext", "OrderExt" becomes a layer only when "order" is a key.
				for (CustomLevel customLevel : CustomLevel.values()) {
					
					String classKey = paClass.getName().toLowerCase();
					
					if (classKey.endsWith(customLevel.getName().toLowerCase())) {
						
						String rootClassKey = classKey.substring(0, classKey.length() - customLevel.getName().length());
						if (classData.containsKey(rootClassKey)) {
							paClass.setCustomLevel(customLevel);
							break;
						}
					}
				}
			}
			
			if (monitor != null) {
				monitor.worked(1);
			}
			
			// Runs after the custom levels are set, because buildPackageTree splits base classes
			// from layer classes by that flag.
			buildPackageTree(classTreeElementMap, classTreeData, sellarixClasses.getClasses());
	
			// fetch unit test data
			if (fetchUnitTestData) {
				
				if (monitor != null) {
					monitor.worked(1);
					monitor.subTask("Fetching unit test data from progress session ...");
				}
				
				UnitTestXrefRequestCommand unitTestXrefRequestCommand = new UnitTestXrefRequestCommand(project);
				// Only classes flagged as unit tests are sent to the cross-reference request.
				UnitTestXrefData xrefData = unitTestXrefRequestCommand.run(getAllUnitTestClassesForProject(projectName));
				UnitTestLinkRegistry unitTestLinkRegistry = createUnitTestLinkRegistry(projectName, xrefData);
				unitTestLinkRegistryMap.put(projectName, unitTestLinkRegistry);
			}
			
			if (monitor != null) {
				if (fetchUnitTestData) {
					monitor.worked(4);
				} else {
					monitor.worked(1);
				}
			}
			
		} finally {
			// Runs even after an early return or an exception. It is posted to the SWT UI thread
			// and reads classTreeDataMap when it runs, so it sends whatever the map holds at that
			// moment, possibly null.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					fireClassTreeDataChangedEvent(projectName, classTreeDataMap.get(projectName));
				}				
			});
		}
	}
	
	/**
	 * Copies the fetched members into the existing SellarixClass so that existing references see
	 * them. Only the first returned class is used. If the project is missing or nothing is
	 * returned, detailsLoaded stays false and the next request tries again.
	 */
	protected void fetchClassDetails(final String projectName, final ClassTreeElement classTreeElement) {
		
		IOpenEdgeProject project = ModiMateAVMUtil.getDefault().getProjectByName(projectName);
		
		if (project != null) {
			
			// fetch the details
			ClassInfoRequestCommand classInfoRequestCommand = new ClassInfoRequestCommand(project);
			// Requests only this one class, to get its members.
			SellarixClasses sellarixClasses = classInfoRequestCommand.run(classTreeElement.getSellarixClass());
			
			if (sellarixClasses == null || sellarixClasses.getClasses().isEmpty()) {
				return;
			}
			
			// update sellarix class tree data
			SellarixClass sellarixClassDetails = sellarixClasses.getClasses().get(0);
			
			// Member lists are copied into the class already referenced by the tree rather than
			// replacing it.
			classTreeElement.getSellarixClass().setProperties(sellarixClassDetails.getProperties());
			classTreeElement.getSellarixClass().setEnumMembers(sellarixClassDetails.getEnumMembers());
			classTreeElement.getSellarixClass().setEvents(sellarixClassDetails.getEvents());
			classTreeElement.getSellarixClass().setConstructors(sellarixClassDetails.getConstructors());
			classTreeElement.getSellarixClass().setMethods(sellarixClassDetails.getMethods());
			// The children are rebuilt from the new members before the class is marked as loaded.
			classTreeElement.updateChildren();
			classTreeElement.getSellarixClass().setDetailsLoaded(true);

			// add the unit test xref data
			addUnitTestDataToInvokedMethod(projectName, classTreeElement);
			
			// Tells listeners, on the UI thread, which class changed and sends its new children.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					fireClassTreeDataChangedEvent(projectName, classTreeElement.getSellarixClass(), classTreeElement.getChildren());
				}				
			});
		}
	}
	
	private void buildPackageTree(Map<SellarixClass, ClassTreeElement> classTreeElementMap, List<ITreeElement> classTreeData, List<SellarixClass> classes) {
		
		// One package node per distinct package name, added to the top level when that package is
		// first seen.
		Map<String, PackageTreeElement> packageMap = new HashMap<String, PackageTreeElement>();
		Map<String, SellarixClass> layerClasses = new HashMap<String, SellarixClass>();
		
		// get the layer classes
		for (SellarixClass proaphaClass : classes) {
			
			// Index of layer classes by lowercase name, used to find the layers of each base
			// class.
			if (proaphaClass.getCustomLevel() != null) {
				layerClasses.put(proaphaClass.getName().toLowerCase(), proaphaClass);
			}
		}
		
		// build package tree from base classes only
		for (SellarixClass proaphaClass : classes) {
			
			if (proaphaClass.getCustomLevel() == null) {

				ClassTreeElement classTreeElement = new ClassTreeElement(proaphaClass);
			
				String packageName = proaphaClass.getClassPackage();
				
				// Base classes with an empty package go straight to the top level.
				if (packageName.isEmpty()) {
					classTreeData.add(classTreeElement);
				} else {
					
					PackageTreeElement packageTreeElement = null;
					
					if (packageMap.containsKey(packageName)) {
						packageTreeElement = packageMap.get(packageName);
					} else {
						packageTreeElement = new PackageTreeElement(packageName);
						packageMap.put(packageName, packageTreeElement);
						classTreeData.add(packageTreeElement);
					}
					
					packageTreeElement.addChild(classTreeElement);
				}
				
				// add layer classes as custom class children to the base class
				for (CustomLevel customLevel : CustomLevel.values()) {
					
					// Example: base "Order" with a level named "Ext" gives the key "orderext".
					// Each level that matches adds one child under the base element.
					String layerClassKey = (proaphaClass.getName() + customLevel.getName()).toLowerCase();
					
					if (layerClasses.containsKey(layerClassKey)) {
						
						SellarixClass layerClass = layerClasses.get(layerClassKey);
						ClassTreeElement layerClassTreeElement = new ClassTreeElement(layerClass);
						classTreeElement.addChild(layerClassTreeElement);
						// Layer classes get tree elements only here, as children of a base class.
						classTreeElementMap.put(layerClass, layerClassTreeElement);
					}
				}
				
				// Registered so getClassDetailsTreeData can find the element and load its members.
				classTreeElementMap.put(proaphaClass, classTreeElement);
			}
		}

	}
	// *********************************************************************************
	
	// *********************************************************************************
	// classes support
	// *********************************************************************************
	private class ClassTreeDataEvent implements IClassTreeDataEvent {
		
		/**
		 * Set only through the constructors. The two-argument form leaves sellarixClass null for
		 * whole-project events.
		 */
		private String projectName = "";
		private SellarixClass sellarixClass = null;
		private List<? extends ITreeElement> data = null;
		
		public ClassTreeDataEvent(String projectName, List<? extends ITreeElement> data) {
			this.projectName = projectName;
			this.data = data;
		}
		
		public ClassTreeDataEvent(String project, SellarixClass sellarixClass, List<? extends ITreeElement> data) {
			this.projectName = project;
			this.sellarixClass = sellarixClass;
			this.data = data;
		}

		public String getProjectName() {
			return projectName;
		}
		
		public SellarixClass getSellarixClass() {
			return sellarixClass;
		}

		public List<? extends ITreeElement> getData() {
			return data;
		}
	}
	// *********************************************************************************

	// *********************************************************************************
	// OpenEdge Project Listener Implementation
	// *********************************************************************************
	@Override
	public void projectCreated(IOpenEdgeProject project) {
		// nothing to do
	}

	@Override
	public void projectDeleted(IOpenEdgeProject project) {
		
		// Drops the deleted project's class index, tree elements, tree nodes and unit test links.
		classDataMap.remove(project.getName());
		classTreeElementDataMap.remove(project.getName());
		classTreeDataMap.remove(project.getName());
		unitTestLinkRegistryMap.remove(project.getName());
	}
	// *********************************************************************************
	
	// *********************************************************************************
	// unit test support
	// *********************************************************************************
	private UnitTestLinkRegistry createUnitTestLinkRegistry(String projectName, UnitTestXrefData xrefData) {
		
		// Expects the project's class index to exist; fetchClasses fills it before calling this.
		Map<String, SellarixClass> classMap = classDataMap.get(projectName);

		UnitTestLinkRegistry linkRegistry = new UnitTestLinkRegistry();

		for (UnitTestXrefClass xrefClass : xrefData.getUnitTestXrefClasses()) {

			// Cross-reference entries whose test class or invoked class is not a known class are
			// skipped without notice.
			SellarixClass unitTestClass = classMap.get(xrefClass.getClassName().toLowerCase());

			if (unitTestClass == null) {
				continue;
			}

			for (UnitTestXrefClassMethod xrefClassMethod : xrefClass.getUnitTestXrefClassMethods()) {

				for (UnitTestXrefClassMethodInvocation xrefMethodInvocation : xrefClassMethod.getUnitTestXrefClassMethodInvocations()) {

					SellarixClass invokedClass = classMap.get(xrefMethodInvocation.getInvokedClassName().toLowerCase());

					if (invokedClass == null) {
						continue;
					}

					// One link per recorded call. addUnitTestDataToInvokedMethod later finds links
					// by declaring class, method name and signature.
					UnitTestLinkRegistry.UnitTestLink link = new UnitTestLinkRegistry.UnitTestLink();
					link.setUnitTestClass(unitTestClass);
					link.setUnitTestMethodName(xrefClassMethod.getName());
					link.setInvokedClass(invokedClass);
					link.setInvokedMethodName(xrefMethodInvocation.getInvokedMethodName());
					link.setInvokedMethodSignature(xrefMethodInvocation.getInvokedMethodSignature());

					linkRegistry.addUnitTestLink(link);
				}
			}
		}

		return linkRegistry;
	}

	private void addUnitTestDataToInvokedMethod(String projectName, ClassTreeElement classTreeElement) {
				
		// Unit test classes get no test nodes. This also ends the recursion, because the member
		// fetch for a test class below comes back here and returns at once.
		if (classTreeElement.getSellarixClass().isUnitTestClass()) {
			return;
		}
		
		UnitTestLinkRegistry linkRegistry = unitTestLinkRegistryMap.get(projectName);
		
		if (linkRegistry == null) {
			return;
		}

		SellarixClass sellarixClass = classTreeElement.getSellarixClass();
		// Unit test classes that already have a child node under this class, so each test class is
		// added only once even when several links point at it.
		Set<SellarixClass> unitTestClasses = sellarixClass.getUnitTestClasses();
		
		for (SellarixClassMethod sellarixClassMethod : sellarixClass.getMethods()) {

			String methodSignature = sellarixClassMethod.getSignatureString();

			// get the tree element of the method
			ClassMethodTreeElement classMethodTreeElement = classTreeElement.getClassMethodsTreeElement().getMethodTreeElement(sellarixClassMethod);

			// Null means no test calls this method with this signature.
			Set<UnitTestLinkRegistry.UnitTestLink> unitTestLinks = linkRegistry.getUnitTestLinks(sellarixClassMethod.getDeclaringClass(), sellarixClassMethod.getName(), methodSignature);
			
			if (unitTestLinks == null) {
				continue;
			}
				
			for (UnitTestLinkRegistry.UnitTestLink link : unitTestLinks) {
						
				boolean addUnitTestClass = false;

				// fetch class details for unit test class if not already done
				if (!unitTestClasses.contains(link.getUnitTestClass())) {
					
					addUnitTestClass = true;
					getClassDetailsTreeData(projectName, link.getUnitTestClass());
				}

				SellarixClassMethod unitTestClassMethod = link.getUnitTestClass().getMethodByName(link.getUnitTestMethodName());

				// When the method is missing, the test class is not recorded, so the next link
				// tries again.
				if (unitTestClassMethod == null) {
					continue;
				}
				
				if (addUnitTestClass) {
					unitTestClasses.add(link.getUnitTestClass());
					classTreeElement.addChild(new ClassUnitTestClassTreeElement(link.getUnitTestClass()));
				}

				ClassUnitTestMethodTreeElement classUnitTestMethodTreeElement = new ClassUnitTestMethodTreeElement(unitTestClassMethod);

				// eliminate the prefix - in most cases this is the methods name
				if (unitTestClassMethod.getName().startsWith(sellarixClassMethod.getName())) {

					String methodName = unitTestClassMethod.getName().substring(sellarixClassMethod.getName().length());

					if (methodName.startsWith("_")) {
						methodName = methodName.substring(1);
					}

					classUnitTestMethodTreeElement.setLabel(methodName);
				} else {
					classUnitTestMethodTreeElement.setLabel(unitTestClassMethod.getName());
				}

				// Each link adds its own test method node under the called method.
				classMethodTreeElement.addChild(classUnitTestMethodTreeElement);
			}						
		}
	}
	// *********************************************************************************
}
