/*
 * Caches the class tree of each project and tells listeners when it changes. getClassTreeData
 * fetches a project's tree on its first request, and refreshClassTreeData fetches it again; in
 * both cases fetchClasses runs the fetchers for the selected source types into one
 * ProjectClassData per project name. getClassDetailsTreeData loads a class's members only while
 * its details are not yet loaded, using a ClassInfoRequestCommand, and copies the result into the
 * cached class. Both fetch paths post their change event to the display thread, where the
 * listeners are called in turn. As a project listener, it drops a deleted project's cached data.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IOpenEdgeProjectListener;
import com.sellarix.java.oea.plugins.modimate.model.ClassConstructorTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEnumMemberTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEventTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassInfo.ClassInfoRequestCommand;
import com.sellarix.java.oea.plugins.modimate.model.ClassMethodTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassPropertyTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClasses;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;
import com.sellarix.java.oea.plugins.modimate.view.IClassTreeDataChangeListener;
import com.sellarix.java.oea.plugins.modimate.view.IClassTreeDataEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Display;

public class ClassDataManager implements IOpenEdgeProjectListener {

	/**
	 * Single shared instance, created on the first getDefault call.
	 */
	private static volatile ClassDataManager instance = null;

	/** Listeners for the tree data changed event. */
	protected ListenerList<IClassTreeDataChangeListener> listeners = new ListenerList<IClassTreeDataChangeListener>();

	/**
	 * Cached class data keyed by project name; entries are created in fetchClasses and removed
	 * when the project is deleted.
	 */
	protected Map<String, ProjectClassData> projectClassDataMap = new HashMap<String, ProjectClassData>();

	protected ClassDataManager() {

	}

	public static ClassDataManager getDefault() {

		if (instance == null) {
			instance = new ClassDataManager();
		}

		return instance;
	}

	/**
	 * Adds the suplied <code>listener</code> to the internal list of listeners
	 * that get notified of changes in the tree data.
	 * 
	 * @param listener class tree data change listener
	 */
	public void addClassTreeDataChangeListener(IClassTreeDataChangeListener listener) {

		this.listeners.add(listener);
	}

	/**
	 * Removes the suplied <code>listener</code> from the internal list of listeners
	 * that get notified of changes in the tree data.
	 * 
	 * @param listener class tree data change listener
	 */
	public void removeClassTreeDataChangeListener(IClassTreeDataChangeListener listener) {

		this.listeners.remove(listener);
	}

	/**
	 * Calls every registered listener in turn, in the caller's thread; the fetch methods reach it
	 * through Display asyncExec, so there the listeners run in the UI thread.
	 */
	public void classTreeDataChangedEvent(IClassTreeDataEvent event) {

		for (Object listener : this.listeners.getListeners()) {
			((IClassTreeDataChangeListener) listener).classTreeDataChanged(event);
		}
	}

	public void fireClassTreeDataChangedEvent(String project, List<? extends ITreeElement> classTreeData) {
		IClassTreeDataEvent event = new ClassTreeDataEvent(project, classTreeData);
		this.classTreeDataChangedEvent(event);
	}
	
	public void fireClassTreeDataChangedEvent(String project, SellarixClass sellarixClass, List<? extends ITreeElement> classDetailsTreeData) {
		IClassTreeDataEvent event = new ClassTreeDataEvent(project, sellarixClass, classDetailsTreeData);
		this.classTreeDataChangedEvent(event);
	}
	

	public ProjectClassData getProjectClassData(String projectName) {
		return this.projectClassDataMap.get(projectName);
	}
	
	public List<? extends ITreeElement> getClassTreeData(String projectName, Set<SellarixClassSourceType> sourceTypes, boolean fetchUnitTestData) {
		return this.getClassTreeData(projectName, sourceTypes, fetchUnitTestData, null);
	}

	/**
	 * Fetches only when the project has no cached data; later calls return the cached list even if
	 * other source types are requested.
	 */
	public List<? extends ITreeElement> getClassTreeData(String projectName, Set<SellarixClassSourceType> sourceTypes, boolean fetchUnitTestData, IProgressMonitor monitor) {
	
		ProjectClassData projectClassData = this.projectClassDataMap.get(projectName);
		if (projectClassData == null) {
			// class data not yet fetched for the project
			this.fetchClasses(projectName, sourceTypes, fetchUnitTestData, monitor);
			projectClassData = this.projectClassDataMap.get(projectName);
		}

		// fetchClasses stores the entry before it checks the project, so this second lookup finds
		// an entry even when the project name is unknown.
		return projectClassData.getClassTreeData();
	}
	
	public void refreshClassTreeData(String projectName, Set<SellarixClassSourceType> sourceTypes, boolean fetchUnitTestData) {
		this.refreshClassTreeData(projectName, sourceTypes, fetchUnitTestData, null);
	}
	
	/**
	 * Always fetches again; an existing entry is reset and refilled rather than replaced, so code
	 * holding that object sees the new data.
	 */
	public void refreshClassTreeData(String projectName, Set<SellarixClassSourceType> sourceTypes, boolean fetchUnitTestData, IProgressMonitor monitor) {
		this.fetchClasses(projectName, sourceTypes, fetchUnitTestData, monitor);
	}
	
	/**
	 * Returns null while the project has no cached data or the class has no registered tree
	 * element, and never starts a project fetch itself. Member children are loaded on first
	 * request.
	 */
	public List<? extends ITreeElement> getClassDetailsTreeData(String projectName, SellarixClass sellarixClass) {
		
		ProjectClassData projectClassData = this.projectClassDataMap.get(projectName);
		if (projectClassData == null) {
			// class data not yet fetched for the project
			return null;
		}
		
		ClassTreeElement classTreeElement = projectClassData.getClassTreeElement(sellarixClass);
		if (classTreeElement == null) {
			// no class tree element available for the class
			return null;
		}
		
		if (!classTreeElement.isDetailsLoaded()) {
			// class details not yet fetched for the class
			this.fetchClassDetails(projectName, classTreeElement);
		}
		
		return classTreeElement.getChildren();
	}
	
	public ITreeElement getClassDetailsTreeElementByName(String projectName, SellarixClass sellarixClass, String elementLabel) {
		
		List<? extends ITreeElement> treeDataList = this.getClassDetailsTreeData(projectName, sellarixClass);
		if (treeDataList == null) {
			return null;
		}
		return findClassMemeberTreeElementRecursive(treeDataList, elementLabel);
	}

	/**
	 * Depth-first pre-order search for the first method, property, constructor, enum member or
	 * event whose name equals elementName, ignoring case. Other nodes keep an empty name and never
	 * match, but their children are still searched, so a member under a package node is found.
	 * Example: looking up "tostring" returns a method named "ToString" before any deeper match.
	 */
	public static ITreeElement findClassMemeberTreeElementRecursive(List<? extends ITreeElement> treeElementList, String elementName) {
		for (ITreeElement treeElement : treeElementList) {
			
			String name = ""; //$NON-NLS-1$
			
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
			
			// The emptiness check keeps an empty elementName from matching non-member nodes.
			if (!name.isEmpty() && name.equalsIgnoreCase(elementName)) {
				return treeElement;
			}
			
			ITreeElement childTreeElement = findClassMemeberTreeElementRecursive(treeElement.getChildren(), elementName);
			if (childTreeElement != null) {
				return childTreeElement;
			}
		}
		
		return null;
	}

	/**
	 * Builds or resets the project's entry, then runs each selected fetcher in a fixed order; the
	 * finally block posts a tree change event even when the project is unknown or a fetcher
	 * throws.
	 */
	private void fetchClasses(String projectName, Set<SellarixClassSourceType> sourceTypes, boolean fetchUnitTestData, IProgressMonitor monitor) {

		try {
			IOpenEdgeProject project = ModiMateAVMUtil.getDefault().getProjectByName(projectName);
			ProjectClassData projectClassData = this.projectClassDataMap.get(projectName);
			if (projectClassData == null) {
				projectClassData = new ProjectClassData(project);
				this.projectClassDataMap.put(projectName, projectClassData);
			} else {
				projectClassData.reset();
			}
			
			// Returning here still runs the finally block, so listeners are notified for the reset
			// or new entry.
			if (project == null) {
				return;
			}
			
			// number of work units for the progress monitor
			int totoalWork = sourceTypes.size() + 1;
			// Work units: one for setup, one per selected source type, and one more when PROPATH
			// classes are fetched with unit test data. Example: PROPATH and builtin with unit
			// tests gives 2 + 1 + 1 = 4.
			if (sourceTypes.contains(SellarixClassSourceType.PROPATH) && fetchUnitTestData) {
				totoalWork++;
			}

			if (monitor != null) {
				monitor.beginTask("Refresh Class Information", totoalWork); //$NON-NLS-1$
				// This is the setup unit counted above.
				monitor.worked(1);
			}

			// Fetchers run in this order, and those that append a source type node to the tree do
			// so in this order; a fetcher whose type is not selected is skipped.
			IClassDataFetcher[] classDataFetchers = new IClassDataFetcher[] {
					new PropathClassDataFetcher(project, fetchUnitTestData),
					new PropathLibClassDataFetcher(project, true),
					new BuiltinClassDataFetcher(), // builtin progress classes
					new PropathLibClassDataFetcher(project, false),
					new DotNetCoreAssemblyClassDataFetcher(), 
					new ProgressAssemblyClassDataFetcher(), 
					new ProjectAssemblyClassDataFetcher(project), 
					new ProjectFavoritesClassDataFetcher()
			};

			for (IClassDataFetcher fetcher : classDataFetchers) {
				if (sourceTypes.contains(fetcher.getSourceType())) {
					fetcher.addClasses(monitor, projectClassData);
				}
			}
		} finally {
			// should be fired in UI thread
			Display.getDefault().asyncExec(new Runnable() {
				// Runs later in the UI thread and reads the map at that time, so it sends the tree
				// as it is then, not a snapshot.
				public void run() {
					ClassDataManager.this.fireClassTreeDataChangedEvent(projectName, ClassDataManager.this.projectClassDataMap.get(projectName).getClassTreeData());
				}
			});
		}
	}
	
	/**
	 * Loads the members of one class and merges them into the cached SellarixClass, so the
	 * existing tree element stays in place. A missing project or a null or empty result returns
	 * before anything is copied or flagged, and no event is sent.
	 */
	private void fetchClassDetails(final String projectName, final ClassTreeElement classTreeElement) {
		
		IOpenEdgeProject project = ModiMateAVMUtil.getDefault().getProjectByName(projectName);
		if (project == null) {
			return;
		}
		
		ClassInfoRequestCommand classInfoRequestCommand = new ClassInfoRequestCommand(project);
		SellarixClasses sellarixClasses = classInfoRequestCommand.run(classTreeElement.getSellarixClass(), true, true);
		if (sellarixClasses == null || sellarixClasses.getClasses().isEmpty()) {
			return;
		}
		
		// Only the first returned class is used; its source is replaced by the cached class's
		// source.
		SellarixClass sellarixClassDetails = sellarixClasses.getClasses().get(0);
		sellarixClassDetails.setSource(classTreeElement.getSellarixClass().getSource());
		// Members are copied into the cached class first, and only then are the element's children
		// rebuilt from it.
		classTreeElement.getSellarixClass().setProperties(sellarixClassDetails.getProperties());
		classTreeElement.getSellarixClass().setEnumMembers(sellarixClassDetails.getEnumMembers());
		classTreeElement.getSellarixClass().setEvents(sellarixClassDetails.getEvents());
		classTreeElement.getSellarixClass().setConstructors(sellarixClassDetails.getConstructors());
		classTreeElement.getSellarixClass().setMethods(sellarixClassDetails.getMethods());
		classTreeElement.updateChildren();
		classTreeElement.getSellarixClass().setDetailsLoaded(true);
		
		// Skipped when the project's entry has been removed in the meantime, for example by
		// projectDeleted.
		ProjectClassData projectClassData = this.getProjectClassData(projectName);
		if (projectClassData != null) {
			// add unit test data to invoked methods
			projectClassData.addUnitTestDataToInvokedMethod(classTreeElement);
		}
		
		// should be fired in UI thread
		Display.getDefault().asyncExec(new Runnable() {
			// The event carries the class, telling listeners that it holds one class's member
			// children rather than a whole project tree.
			public void run() {
				ClassDataManager.this.fireClassTreeDataChangedEvent(projectName, classTreeElement.getSellarixClass(), classTreeElement.getChildren());
			}
		});
	}

	
	/**
	 * Carries either a whole project tree (sellarixClass null) or one class's detail children.
	 */
	private class ClassTreeDataEvent implements IClassTreeDataEvent {

		private String projectName = ""; //$NON-NLS-1$
		private SellarixClass sellarixClass = null;
		private List<? extends ITreeElement> data = null;
		
		public ClassTreeDataEvent(String projectName, List<? extends ITreeElement> data) {
			super();
			this.projectName = projectName;
			this.data = data;
		}

		public ClassTreeDataEvent(String project, SellarixClass sellarixClass, List<? extends ITreeElement> data) {
			super();
			this.projectName = project;
			this.sellarixClass = sellarixClass;
			this.data = data;
		}

		@Override
		public String getProjectName() {
			return projectName;
		}

		@Override
		public SellarixClass getSellarixClass() {
			return sellarixClass;
		}
		
		@Override
		public List<? extends ITreeElement> getData() {
			return this.data;
		}
	}

	/**
	 * Nothing is fetched here; data for a project is built on its first getClassTreeData call.
	 */
	@Override
	public void projectCreated(IOpenEdgeProject project) {
	}

	@Override
	public void projectDeleted(IOpenEdgeProject project) {

		// Dropping the entry makes the next getClassTreeData fetch anew; getClassDetailsTreeData
		// returns null until then.
		this.projectClassDataMap.remove(project.getName());
	}
}
