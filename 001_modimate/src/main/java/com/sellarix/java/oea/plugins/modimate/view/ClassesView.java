/*
 * Shows the classes of one project in an Eclipse view made of two filtered trees side by side: the
 * first lists packages, source groups and classes, and the second lists the members of the class
 * selected in the first. Class tree data comes from the class data manager. fetchClasses loads it,
 * and data-change events push it in through setClassTreeData. A background job fetches member data
 * and sets it as the second tree's input. Display and insert options are fields saved in a dialog
 * settings section and read by the filters, drag sources, menus and insert actions.
 * createPartControl must build both viewers before the actions, menus and initState, which all use
 * them.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.ClassConstructorParameterTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassConstructorTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassConstructorsTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEnumMemberTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEnumMembersTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEventParameterTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEventTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEventsTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassLayersTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassMethodParameterTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassMethodTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassMethodsTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassPropertiesTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassPropertyTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassUnitTestClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassUnitTestClassesTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassUnitTestMethodTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassUnitTestMethodsTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.model.PackageTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassDescription;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestResult;
import com.sellarix.java.oea.plugins.modimate.model.classdata.ClassDataManager;
import com.sellarix.java.oea.plugins.modimate.model.classdata.ProjectClassData;
import com.sellarix.java.oea.plugins.modimate.refactoring.ClassDeleter;
import com.sellarix.java.oea.plugins.modimate.refactoring.ClassRenamer;
import com.sellarix.java.oea.plugins.modimate.refactoring.RenameProgramDialog;
import com.sellarix.java.oea.plugins.modimate.unittest.UnitTestRunner;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateEditorUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateFileUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateSearchUitl;
import com.sellarix.java.oea.plugins.modimate.util.parepository.PaRepository;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class ClassesView extends ViewPart {


	/**
	 * Matches a member reference dropped on the details tree or its filter box. It takes any
	 * number of word components each followed by a dot, then an optional class name ended by a
	 * colon, an optional literal "prpoInstance:" segment, and a required member name of word
	 * characters or '#'. For "a.b.Customer:getName" the groups give ClassName "Customer" and
	 * MemberName "getName". For plain "getName" ClassName stays null, because that part is
	 * optional.
	 */
	private static final Pattern memberInvocationPattern = Pattern.compile(
			  "(?:(?<PackageComponent>\\w+)\\.)*"
			+ "(?:(?<ClassName>\\w+)\\:)?"
			+ "(?:prpoInstance\\:)?"
			+ "(?<MemberName>[\\w#]+)"
	);
	
	/**
	 * Differs from memberInvocationPattern in that the class name is required, its colon is
	 * optional and the member name is optional. For "a.b.Customer" the greedy ClassName takes
	 * "Customer" and MemberName is null. For "Customer:getName" it gives ClassName "Customer" and
	 * MemberName "getName". Text with spaces or other punctuation does not match, and callers then
	 * handle it as plain text.
	 */
	private static final Pattern classInvocationPattern = Pattern.compile(
			  "(?:(?<PackageComponent>\\w+)\\.)*"
			+ "(?:(?<ClassName>\\w+)\\:?)"
			+ "(?:prpoInstance\\:)?"
			+ "(?<MemberName>[\\w#]+)?"
	);
	
	/**
	 * Holds the "ClassesView" section of the plugin's dialog settings. Every persisted option of
	 * this view is read from and written to this section under its own key.
	 */
	private IDialogSettings settings = null;
	/**
	 * The first tree, with its filter text box, holding packages, source groups and classes. Drop
	 * targets are attached both to this widget and to its filter control.
	 */
	private FilteredTree classFilteredTree = null;
	/**
	 * The second tree, with its filter text box, holding the members of the selected class. Its
	 * input is replaced each time a different class is selected in the first tree.
	 */
	private FilteredTree classDetailsFilteredTree = null;
	private TreeViewer classTreeViewer = null;
	private TreeViewer classDetailsTreeViewer = null;
	private ProjectSelectionContribution projectSelectionContribution = null;
	private IAction refreshAction = null;
	private IAction toggleLinkWithEditorAction = null;
	private IAction linkWithEditorOnceAction = null;
	private IAction openClassFileAction = null;
	private IAction copyElementNameAction = null;
	private IAction copyElementReferenceAction = null;
	private IAction copyQualifiedClassNameAction = null;
	private IAction loadClassDetailsAction = null;
	private IAction insertPackageUsingStatement = null;
	private IAction insertClassPackageUsingStatement = null;
	private IAction insertClassUsingStatement = null;
	private IAction insertClassVariableAction = null;
	private IAction insertClassParameterAction = null;
	private IAction insertClassPropertyAction = null;
	private IAction insertClassEnumMemberAction = null;
	private IAction insertClassEventPublishAction = null;
	private IAction insertClassEventSubscribeAction = null;
	private IAction insertClassConstructorAction = null;
	private IAction insertClassMethodAction = null;
	private IAction toggleShowPublicMembersAction = null;
	private IAction toggleShowProtectedMembersAction = null;
	private IAction toggleShowPrivateMembersAction = null;
	private IAction toggleShowParentMembersAction = null;
	private IAction toggleShowUnitTestLinks = null;
	private IAction toggleShowUnitTestCoverage = null;
	private IAction expandAllAction = null;
	private IAction expandAllChildrenAction = null;
	private IAction collapseAllAction = null;
	private IAction collapseAllChildrenAction = null;
	private IAction toggleAddPackageOnInsertAction = null;
	private IAction switchParameterStyleAction = null;
	private IAction toggleAddParameterCommentsAction = null;
	private IAction runSelectedClassesUnitTestsAction = null;
	private IAction runSelectedClassesUnitTestsSubMenuAction = null;
	private IAction runClassesUnitTestsByFilterAction = null;
	private IAction runClassesUnitTestsAction = null;
	private IAction runClassDetailsUnitTestsAction = null;
	private IAction runClassDetailsUnitTestAction = null;
	private IAction searchForClassNameAction = null;
	private IAction renameClassAction = null;
	private IAction deletClassAction = null;
	private IAction toggleFavoritesAction = null;
	private IAction addClassToFavoritesAction = null;
	private IAction removeClassFromFavoritesAction = null;
	private IAction removeAllFavoritesAction = null;
	private IAction showClassesViewFilterAction = null;
	/**
	 * Read by initState from the "LinkClassesViewWithEditor" key. While true, editor changes
	 * reported by ModiOutlineChangeListener and project switches select the editor's class in the
	 * first tree.
	 */
	private boolean linkWithEditor = false;
	/**
	 * Passed to every insert, copy and drag text builder. It decides whether generated references
	 * carry the class package.
	 */
	private boolean addPackageOnInsert = true;
	/**
	 * The three access-mode flags and the parent-member flag are read by the details viewer
	 * filters on every refresh. Each toggle action refreshes the details tree after changing its
	 * flag.
	 */
	private boolean showPublicMembers = true;
	private boolean showProtectedMembers = true;
	private boolean showPrivateMembers = true;
	private boolean showParentMembers = true;
	/**
	 * Coupled with showUnitTestCoverage. Turning links off also turns coverage off, and turning
	 * coverage on also turns links on (see setShowUnitTestLinks and setShowUnitTestCoverage).
	 */
	private boolean showUnitTestLinks = false;
	private boolean showUnitTestCoverage = false;
	/**
	 * The source types whose classes are loaded into the first tree. It starts with every type.
	 * loadSourceTypes changes it in place, and the filter dialog action replaces it. It is passed
	 * to the data manager on every load and refresh.
	 */
	private EnumSet<SellarixClassSourceType> sourceTypes = EnumSet.allOf(SellarixClassSourceType.class);
	/**
	 * One ParameterStyleAction per parameter style value, filled in createActions. Both the
	 * drop-down menu and the cycling switch action look actions up here, so every enum value must
	 * have an entry before either can run.
	 */
	private Map<ModiMateEditorUtil.SellarixClassParameterStyle, IAction> parameterStyleMap = new HashMap<>();
	private ClassTreeDataChangeListener classTreeDataChangeListener = null;
	private ModiOutlineChangeListener modiOutlineChangeListener = null;
	/**
	 * Kept in a field, unlike the first tree's label provider, so that initState and
	 * setShowUnitTestCoverage can switch its unit-test state display on and off.
	 */
	private StyledClassTreeLabelProvider classDetailsLabelProvider = null;
	/**
	 * An empty string means no project is selected. Refresh is skipped in that state, and lookups
	 * of project class data made with it are left to the data manager.
	 */
	private String currentProject = "";
	/**
	 * Used by every constructor, method and event-publish text builder. initState may replace it
	 * with the saved style, and each ParameterStyleAction overwrites it.
	 */
	private ModiMateEditorUtil.SellarixClassParameterStyle currentParameterStyle = ModiMateEditorUtil.SellarixClassParameterStyle.NEW_LINE_MULTI_LINE; 
	private boolean addParameterComments = true;
	
	/**
	 * getOrCreateSection returns an existing "ClassesView" section or adds a new one. Later get
	 * and put calls therefore work on a non-null section.
	 */
	public ClassesView() {
		settings = ModiMatePlugin.getDefault().getDialogSettings();
		settings = DialogSettings.getOrCreateSection(settings, "ClassesView");
	}
	
	@Override
	public void createPartControl(Composite parent) {

		// A horizontal sash places its children left to right in creation order, so the class tree
		// created first sits to the left of the details tree.
		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		
		int treeStyle = SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		
		classFilteredTree = new FilteredTree(sashForm, treeStyle, new ClassPatternFilter(), true);
		classTreeViewer = classFilteredTree.getViewer();
		// Hash lookup lets the viewer find widgets for model elements quickly. setSelection,
		// setExpandedState and the expansion restore in setClassTreeData all address nodes by
		// element, which relies on the elements' equals and hashCode.
		classTreeViewer.setUseHashlookup(true);
		
		// Class elements also carry member children, which the selection listener hands to the
		// details tree as input. This filter keeps only package, class, source and source-type
		// nodes, so those members never appear in the first tree.
		ViewerFilter classFilter = new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				
				if ((element instanceof ClassTreeElement)  || (element instanceof PackageTreeElement) ||
					(element instanceof ClassSourceTreeElement) || (element instanceof ClassSourceTypeTreeElement))
					return true;
				
				return false;
			}
		};
		
		classTreeViewer.addFilter(classFilter);
		// With pre-check on, the viewer runs the filters before it decides whether a node shows an
		// expand indicator. A class node whose only children are members therefore shows none.
		classTreeViewer.setExpandPreCheckFilters(true);
		
		Tree classTree = classTreeViewer.getTree();
		classTree.setHeaderVisible(false);
		classTree.setLinesVisible(false);
		
		classTreeViewer.setSorter(new ClassViewerSorter());
		classTreeViewer.setContentProvider(new TreeContentProvider());
		classTreeViewer.setLabelProvider(new ModiDelegatingStyledCellLabelProvider(new StyledClassTreeLabelProvider()));
		
		// Drags out of either tree offer copy only, with the plugin transfer and plain text. The
		// drag sources share these values.
		int operations = DND.DROP_COPY;
		Transfer[] types = new Transfer[] { PluginTransfer.getInstance(), TextTransfer.getInstance() };
		// For each node kind the drag listener builds two texts with the same builder, the last
		// argument false for the expected text and true for the target text. The base class then
		// uses them in its dragSetData.
		DirtyDragSourceListener treeDragSourceListener = new DirtyDragSourceListener() {
			
	        @Override
			public void dragStart(DragSourceEvent event) {
	        	IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
	    		if (selection == null || selection.isEmpty()) {
	    			return;
	    		}
	    		
	    		Object element = selection.getFirstElement();
	        	event.doit = (element instanceof PackageTreeElement) || (element instanceof ClassTreeElement);
			}
	        
	        @Override
			public void dragSetData(DragSourceEvent event) {
	        	
	        	IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
	    		if (selection == null || selection.isEmpty()) {
	    			return;
	    		}
	    		
	    		Object element = selection.getFirstElement();
	    		
	    		if (element instanceof PackageTreeElement) {
	    			// A package node drags as a using statement for its label.
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createUsingStatementText(((PackageTreeElement)element).getLabel(), false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createUsingStatementText(((PackageTreeElement)element).getLabel(), true));
	    		}
	    		else if (element instanceof ClassTreeElement) {
	    			// A class node drags as a variable definition of that class. It includes the
	    			// package only when addPackageOnInsert is on.
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createClassVariableDefinitionText(((ClassTreeElement)element).getSellarixClass(), addPackageOnInsert, false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createClassVariableDefinitionText(((ClassTreeElement)element).getSellarixClass(), addPackageOnInsert, true));
	    		}
	    		else {
	    			// Any other node gets empty texts, so the base handler has nothing useful to
	    			// transfer.
	    			this.setExpectedText("");
	    			this.setTargetText("");
	    		}
	    		
				super.dragSetData(event);
			} 	        
		};
		
		classTreeViewer.addDragSupport(operations, types, treeDragSourceListener);

		// A default selection (a double-click or Enter) toggles the node's expansion. The handler
		// converts the pointer position to tree coordinates and toggles only if the pointer lies
		// inside the item's bounds. A default selection made while the pointer is elsewhere, for
		// example by Enter, does nothing.
		classTree.addListener(SWT.DefaultSelection, new Listener() {
		      public void handleEvent(Event event) {

		          TreeItem treeItem = (TreeItem)event.item;
		          Point cursorLocation = event.display.getCursorLocation();
		          Point localCursorLocation = treeItem.getParent().toControl(cursorLocation);
		          
		          if(treeItem.getBounds().contains(localCursorLocation)) {
		              Object element = treeItem.getData();
			          ITreeContentProvider provider = (ITreeContentProvider)classTreeViewer.getContentProvider();
		              if (provider.hasChildren(element)) {
			              classTreeViewer.setExpandedState(element, !classTreeViewer.getExpandedState(element));
		              }
		          }
		      }
		  });
		
		classTree.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// SWT reports letter keys as lowercase key codes. The exact stateMask comparison
				// means Ctrl+Shift+C or Ctrl+Alt+C is not treated as copy.
				if (e.keyCode == 'c' && e.stateMask == SWT.CTRL) {
					copyElementNameAction.run();
				}
			}
		});
		
		// Keeps the rest of the view in step with the first tree's selection. It enables the open
		// action only for class nodes, shows the selected class's members, and updates the
		// favorites toggle. Non-class selections leave the details tree as it was.
		classTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					Object firstElement = selection.getFirstElement();
					
	
					// Guards against a selection event that arrives before createActions has
					// assigned the action.
					if (openClassFileAction != null)
						openClassFileAction.setEnabled(firstElement instanceof ClassTreeElement);
					
					if (firstElement instanceof ClassTreeElement) {
						ClassTreeElement classTreeElement = (ClassTreeElement)firstElement;
						
						// If the details are already loaded, the class node's children become the
						// details input at once. Otherwise FetchClassDetailsJob loads them in the
						// background and sets the input later on the UI thread.
						if (classTreeElement.isDetailsLoaded()) {
							classDetailsTreeViewer.setInput(classTreeElement.getChildren());
						}
						else
							fetchClassDetails(classTreeElement);
					}
					
					updateFavoriteActionState(firstElement);
				}
				else
					updateFavoriteActionState(null);
			}
		});
		
		// The details filter makes method and constructor parameter nodes unselectable. It matches
		// them against their parent's label rather than their own, so typing "save" keeps every
		// parameter of a method labelled "saveOrder" visible. Event parameters are not
		// special-cased and match on their own label.
		PatternFilter clsssDetailsFilter = new PatternFilter() {
			
			@Override
			public boolean isElementSelectable(Object element) {
				return !((element instanceof ClassMethodParameterTreeElement) || (element instanceof ClassConstructorParameterTreeElement));
			};
			
	        @Override
			public boolean isLeafMatch(Viewer viewer, Object element) {
	        	if (element instanceof ITreeElement) {
	        		
	        		String label = "";
	        		
	        		if (element instanceof ClassMethodParameterTreeElement) {
	        			label = ((ClassMethodParameterTreeElement)element).getParent().getLabel();
	        		}
	        		else if (element instanceof ClassConstructorParameterTreeElement) {
	        			label = ((ClassConstructorParameterTreeElement)element).getParent().getLabel();
	        		}
	        		else
	        			label = ((ITreeElement)element).getLabel();
	        		
	        		return wordMatches(label);
	        	}
	        		
	        	// Elements that are not tree elements never match the filter text.
	        	return false;
	        }    
		};
		
		classDetailsFilteredTree = new FilteredTree(sashForm, treeStyle, clsssDetailsFilter, true);
		classDetailsTreeViewer = classDetailsFilteredTree.getViewer();
		classDetailsTreeViewer.setUseHashlookup(true);
		classDetailsTreeViewer.setExpandPreCheckFilters(true);

		// Hides members by access mode. The comparison ignores case. "package-protected" counts as
		// protected and "package-private" counts as private. Group nodes and parameters yield an
		// empty mode, so they pass all three checks and stay visible whatever the toggles say.
		ViewerFilter classDetailsAccessModeViewerFilter = new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				
				String accessMode = getAccessMode(element);
				
				if (!showPublicMembers && accessMode.equalsIgnoreCase("public"))
					return false;
				
				if (!showProtectedMembers && (accessMode.equalsIgnoreCase("protected") || accessMode.equalsIgnoreCase("package-protected")))
					return false;
				
				if (!showPrivateMembers && (accessMode.equalsIgnoreCase("private") || accessMode.equalsIgnoreCase("package-private")))
					return false;
				
				return true;
			}
			
			// Returns the access mode of the five member kinds and an empty string for every other
			// node.
			protected String getAccessMode(Object element) {
				
				if (element instanceof ClassPropertyTreeElement)
					return ((ClassPropertyTreeElement) element).getSellarixClassProperty().getAccessMode();
				
				if (element instanceof ClassConstructorTreeElement)
					return ((ClassConstructorTreeElement) element).getSellarixClassConstructor().getAccessMode();
				
				if (element instanceof ClassMethodTreeElement)
					return ((ClassMethodTreeElement) element).getSellarixClassMethod().getAccessMode();
				
				if (element instanceof ClassEnumMemberTreeElement)
					return ((ClassEnumMemberTreeElement) element).getSellarixClassEnumMember().getAccessMode();
				
				if (element instanceof ClassEventTreeElement)
					return ((ClassEventTreeElement) element).getSellarixClassEvent().getAccessMode();
				
				return "";
			}
		};
		
		classDetailsTreeViewer.addFilter(classDetailsAccessModeViewerFilter);
	
		// Hides members inherited from a parent class while showParentMembers is off. Only the
		// five member kinds can be inherited; every other node passes.
		ViewerFilter classDetailsParentMembersViewerFilter = new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				
				if (!showParentMembers && isInheritedFromParent(element))
					return false;
				
				return true;
			}
			
			protected boolean isInheritedFromParent(Object element) {
				
				if (element instanceof ClassPropertyTreeElement)
					return ((ClassPropertyTreeElement) element).getSellarixClassProperty().isInheritedFromParent();
				
				if (element instanceof ClassConstructorTreeElement)
					return ((ClassConstructorTreeElement) element).getSellarixClassConstructor().isInheritedFromParent();
				
				if (element instanceof ClassMethodTreeElement)
					return ((ClassMethodTreeElement) element).getSellarixClassMethod().isInheritedFromParent();
				
				if (element instanceof ClassEnumMemberTreeElement)
					return ((ClassEnumMemberTreeElement) element).getSellarixClassEnumMember().isInheritedFromParent();
				
				if (element instanceof ClassEventTreeElement)
					return ((ClassEventTreeElement) element).getSellarixClassEvent().isInheritedFromParent();
				
				return false;
			}
		};
		
		classDetailsTreeViewer.addFilter(classDetailsParentMembersViewerFilter);

		// With links off, all four unit-test node kinds are hidden: test class groups, test
		// classes, test method groups and test methods.
		ViewerFilter classDetailsUnitTestLinksViewerFilter = new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {

				if (!showUnitTestLinks && ((element instanceof ClassUnitTestClassesTreeElement) || (element instanceof ClassUnitTestClassTreeElement) ||
						(element instanceof ClassUnitTestMethodsTreeElement) || (element instanceof ClassUnitTestMethodTreeElement)))
					return false;
				
				return true;
			}
		};
		
		classDetailsTreeViewer.addFilter(classDetailsUnitTestLinksViewerFilter);
		
		// With coverage off only the test method group and test method nodes are hidden. With
		// links on and coverage off, test classes still show while their methods do not.
		ViewerFilter classDetailsUnitTestCoverageViewerFilter = new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {

				if (!showUnitTestCoverage && ((element instanceof ClassUnitTestMethodsTreeElement) || (element instanceof ClassUnitTestMethodTreeElement)))
					return false;
				
				return true;
			}
		};
		
		classDetailsTreeViewer.addFilter(classDetailsUnitTestCoverageViewerFilter);
		
		Tree classDetailsTree = classDetailsTreeViewer.getTree();
		classDetailsTree.setHeaderVisible(false);
		classDetailsTree.setLinesVisible(false);

		classDetailsTreeViewer.setSorter(new ClassViewerSorter());
		classDetailsTreeViewer.setContentProvider(new TreeContentProvider());
		
		classDetailsLabelProvider = new StyledClassTreeLabelProvider();
		classDetailsTreeViewer.setLabelProvider(new ModiDelegatingStyledCellLabelProvider(classDetailsLabelProvider));

		// Drags from the details tree are allowed for packages and the five member kinds. Each
		// kind builds text with its own generator. Constructors and methods also pass the current
		// parameter style and the comments flag, so the dragged call looks the same as an inserted
		// one.
		DirtyDragSourceListener classDetailsDragSourceListener = new DirtyDragSourceListener() {
			
	        @Override
			public void dragStart(DragSourceEvent event) {
	        	IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
	    		if (selection == null || selection.isEmpty()) {
	    			return;
	    		}
	    		
	    		Object element = selection.getFirstElement();
	        	event.doit = ((element instanceof PackageTreeElement) ||
	        				  (element instanceof ClassPropertyTreeElement) ||
	        				  (element instanceof ClassEnumMemberTreeElement) ||
	        				  (element instanceof ClassEventTreeElement) ||
	        				  (element instanceof ClassConstructorTreeElement) ||
	        				  (element instanceof ClassMethodTreeElement));
			}
	        
	        @Override
			public void dragSetData(DragSourceEvent event) {
	        	
	        	IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
	    		if (selection == null || selection.isEmpty()) {
	    			return;
	    		}
	    		
	    		Object element = selection.getFirstElement();
	    		
	    		if (element instanceof PackageTreeElement) {
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createUsingStatementText(((PackageTreeElement)element).getLabel(), false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createUsingStatementText(((PackageTreeElement)element).getLabel(), true));
	    		}
	    		else if (element instanceof ClassPropertyTreeElement) {
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createPropertyReferenceText(((ClassPropertyTreeElement)element).getSellarixClassProperty(), addPackageOnInsert, false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createPropertyReferenceText(((ClassPropertyTreeElement)element).getSellarixClassProperty(), addPackageOnInsert, true));
	    		}
	    		else if (element instanceof ClassEnumMemberTreeElement) {
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createEnumMemberReferenceText(((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember(), addPackageOnInsert, false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createEnumMemberReferenceText(((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember(), addPackageOnInsert, true));
	    		}
	    		else if (element instanceof ClassEventTreeElement) {			
	    			// An event node drags as a subscribe call. A publish call is only available
	    			// through insertClassEventPublishAction.
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createEventSubscribeCallText(((ClassEventTreeElement)element).getSellarixClassEvent(), addPackageOnInsert, false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createEventSubscribeCallText(((ClassEventTreeElement)element).getSellarixClassEvent(), addPackageOnInsert, true));
	    		}
	    		else if (element instanceof ClassConstructorTreeElement) {
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createConstructorReferenceText(((ClassConstructorTreeElement)element).getSellarixClassConstructor(), addPackageOnInsert, currentParameterStyle, addParameterComments, false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createConstructorReferenceText(((ClassConstructorTreeElement)element).getSellarixClassConstructor(), addPackageOnInsert, currentParameterStyle, addParameterComments, true));
	    		}
	    		else if (element instanceof ClassMethodTreeElement) {
	    			this.setExpectedText(ModiMateEditorUtil.getDefault().createMethodReferenceText(((ClassMethodTreeElement)element).getSellarixClassMethod(), addPackageOnInsert, currentParameterStyle, addParameterComments, false));
	    			this.setTargetText(ModiMateEditorUtil.getDefault().createMethodReferenceText(((ClassMethodTreeElement)element).getSellarixClassMethod(), addPackageOnInsert, currentParameterStyle, addParameterComments, true));
	    		}
	    		else {
	    			this.setExpectedText("");
	    			this.setTargetText("");
	    		}
	    		
				super.dragSetData(event);
			} 	        
		};
				
		classDetailsTreeViewer.addDragSupport(operations, types, classDetailsDragSourceListener);
		
		// Besides Ctrl+C this listener handles Ctrl+P (preview) and Ctrl+O (open at the
		// declaration) for the member behind the first selected node. Parameter, group and class
		// nodes leave the member null, so those two keys do nothing for them.
		classDetailsTree.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == 'c' && e.stateMask == SWT.CTRL) {
					copyElementNameAction.run();
				}
				
				SellarixClassMember sellarixClassMember = null; 

				IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object element = selection.getFirstElement();
					
					if (element instanceof ClassPropertyTreeElement) {
						sellarixClassMember = ((ClassPropertyTreeElement)element).getSellarixClassProperty();
					}
					else if (element instanceof ClassEnumMemberTreeElement) {
						sellarixClassMember = ((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember();
					}
					else if (element instanceof ClassEventTreeElement) {
						sellarixClassMember = ((ClassEventTreeElement)element).getSellarixClassEvent();
					}
					else if (element instanceof ClassConstructorTreeElement) {
						sellarixClassMember = ((ClassConstructorTreeElement)element).getSellarixClassConstructor();
					}
					else if (element instanceof ClassMethodTreeElement) {
						sellarixClassMember = ((ClassMethodTreeElement)element).getSellarixClassMethod();
					}
				}
				
				if (sellarixClassMember != null) {
					if (e.keyCode == 'p' && e.stateMask == SWT.CTRL) {
						new PreviewClassMemberFileAction(sellarixClassMember, false).run();
					}
					else
						if (e.keyCode == 'o' && e.stateMask == SWT.CTRL) {
						new OpenClassMemberFileAction(sellarixClassMember, false).run();
					}
				}
			}
		});
		
		// On a leaf, or on any node while Ctrl is held, a default selection acts on the element. A
		// class node fetches its details. A property, constructor or method inserts its reference
		// into the active editor and returns without toggling. Otherwise a node with children
		// toggles its expansion. Ctrl plus double-click on a method with parameter children
		// therefore inserts the call instead of expanding it.
		classDetailsTree.addListener(SWT.DefaultSelection, new Listener() {
		      public void handleEvent(Event event) {

		          TreeItem treeItem = (TreeItem)event.item;
		          Point cursorLocation = event.display.getCursorLocation();
		          Point localCursorLocation = treeItem.getParent().toControl(cursorLocation);
		          
		          if(treeItem.getBounds().contains(localCursorLocation)) {
		              Object element = treeItem.getData();
			          ITreeContentProvider provider = (ITreeContentProvider)classDetailsTreeViewer.getContentProvider();
			          if (!provider.hasChildren(element)  || ((event.stateMask & SWT.CTRL) != 0)) {
				          if (element instanceof ClassTreeElement) {
				        	  fetchClassDetails((ClassTreeElement)element);
				          }
				          else if (element instanceof ClassPropertyTreeElement) {
				        	  ModiMateEditorUtil.getDefault().insertPropertyReference(((ClassPropertyTreeElement)element).getSellarixClassProperty(), addPackageOnInsert);
				        	  return;
				          }
				          else if (element instanceof ClassConstructorTreeElement) {
				        	  ModiMateEditorUtil.getDefault().insertConstructorReference(((ClassConstructorTreeElement)element).getSellarixClassConstructor(), addPackageOnInsert, currentParameterStyle, addParameterComments);
				        	  return;
				          }
				          else if (element instanceof ClassMethodTreeElement) {
				        	  ModiMateEditorUtil.getDefault().insertMethodReference(((ClassMethodTreeElement)element).getSellarixClassMethod(), addPackageOnInsert, currentParameterStyle, addParameterComments);
				        	  return;
				          }
			          }
			          // A class node reaches this point after scheduling its fetch, so it also
			          // toggles when it has children.
			          if (provider.hasChildren(element)) {
				          classDetailsTreeViewer.setExpandedState(element, !classDetailsTreeViewer.getExpandedState(element));
			          }
		          }
		      }
		  });
		
		
		// The project selector in the toolbar. Its listener drives fetchClasses whenever a
		// different project is picked.
		projectSelectionContribution = new ProjectSelectionContribution();
		projectSelectionContribution.addProjectSelectionListener(new ProjectSelectionListener());

		// The drop targets attach to both filtered trees and their filter boxes, so this must run
		// after both trees are built.
		setupTreeDnD();
		
		// createActions must run before the menu, toolbar and context menu calls, which add the
		// action fields, and before initState, which sets checked states on the actions and
		// replays the saved parameter style.
		this.createActions();
		this.createMenu(this.getViewSite().getActionBars().getMenuManager());
		this.createToolbar(this.getViewSite().getActionBars().getToolBarManager());
		this.createContextMenu();
		
		initState();
		
		// The two data listeners are registered last, after the viewers and actions they use
		// exist. dispose removes them again.
		classTreeDataChangeListener = new ClassTreeDataChangeListener();
    	ClassDataManager.getDefault().addClassTreeDataChangeListener(classTreeDataChangeListener);

		modiOutlineChangeListener = new ModiOutlineChangeListener();
		ModiDataManager.getDefault().addOutlineChangeListener(modiOutlineChangeListener);
    }

	@Override
	public void setFocus() {
		
	}
	
	@Override
	public void dispose() {
		// Unregisters from both managers before the part is disposed, so no further events reach
		// disposed viewers.
		ClassDataManager.getDefault().removeClassTreeDataChangeListener(classTreeDataChangeListener);
		ModiDataManager.getDefault().removeOutlineChangeListener(modiOutlineChangeListener);
		super.dispose();
	}
	
	/**
	 * Restores each persisted option. A stored value replaces the field's default only when its
	 * key exists, so a first start keeps the defaults declared on the fields. Each toggle action
	 * is then set to match its field. The null checks skip any option whose action was not
	 * created.
	 */
	private void initState() {
		
		if (toggleLinkWithEditorAction != null) {
			
			if (settings.get("LinkClassesViewWithEditor") != null) {
				linkWithEditor = settings.getBoolean("LinkClassesViewWithEditor");
			}
			
			toggleLinkWithEditorAction.setChecked(linkWithEditor);
		}
		
		if (toggleAddPackageOnInsertAction != null) {
			
			if (settings.get("AddPackageOnInsert") != null) {
				addPackageOnInsert = settings.getBoolean("AddPackageOnInsert");
			}
			
			toggleAddPackageOnInsertAction.setChecked(addPackageOnInsert);
		}
		
		if (toggleShowParentMembersAction != null) {
			
			if (settings.get("ShowParentMembers") != null) {
				showParentMembers = settings.getBoolean("ShowParentMembers");
			}
			
			toggleShowParentMembersAction.setChecked(showParentMembers);
		}
		
		if (toggleShowPublicMembersAction != null) {
			
			if (settings.get("ShowPublicMembers") != null) {
				showPublicMembers = settings.getBoolean("ShowPublicMembers");
			}
			
			toggleShowPublicMembersAction.setChecked(showPublicMembers);
		}
		
		if (toggleShowProtectedMembersAction != null) {
			
			if (settings.get("ShowProtectedMembers") != null) {
				showProtectedMembers = settings.getBoolean("ShowProtectedMembers");
			}
			
			toggleShowProtectedMembersAction.setChecked(showProtectedMembers);
		}
		
		if (toggleShowPrivateMembersAction != null) {
			
			if (settings.get("ShowPrivateMembers") != null) {
				showPrivateMembers = settings.getBoolean("ShowPrivateMembers");
			}
			
			toggleShowPrivateMembersAction.setChecked(showPrivateMembers);
		}
		
		if (toggleShowUnitTestLinks != null) {
			
			if (settings.get("ShowUnitTestLinks") != null) {
				showUnitTestLinks = settings.getBoolean("ShowUnitTestLinks");
			}
			
			toggleShowUnitTestLinks.setChecked(showUnitTestLinks);
		}
		
		if (toggleShowUnitTestCoverage != null) {
			
			if (settings.get("ShowUnitTestCoverage") != null) {
				showUnitTestCoverage = settings.getBoolean("ShowUnitTestCoverage");
			}
			
			toggleShowUnitTestCoverage.setChecked(showUnitTestCoverage);
			// The details label provider is told the restored coverage state, because it draws
			// unit-test state only when asked to.
			classDetailsLabelProvider.setShowUnitTestState(showUnitTestCoverage);
		}
		
		// The saved style is matched by its toString value. An unknown or outdated name leaves
		// currentParameterStyle at its default. Running the matching ParameterStyleAction copies
		// its icon onto the drop-down action and writes the style back to the settings.
		if (switchParameterStyleAction != null && settings.get("ParameterStyle") != null) {

			String parameterStyleName = settings.get("ParameterStyle");
			for (ModiMateEditorUtil.SellarixClassParameterStyle parameterStyle : ModiMateEditorUtil.SellarixClassParameterStyle.values()) {
				if (parameterStyle.toString().equals(parameterStyleName)) {
					currentParameterStyle = parameterStyle;
					break;
				}
			}

			IAction parameterStyleAction = parameterStyleMap.get(currentParameterStyle);
			if (parameterStyleAction != null) {
				parameterStyleAction.run();
			}
		}
		
		if (toggleAddParameterCommentsAction != null) {

			if (settings.get("AddParameterComments") != null) {
				addParameterComments = settings.getBoolean("AddParameterComments");
			}
			
			// This action is not a toggle, so its state is shown only by which of the two icons it
			// carries.
			if (addParameterComments) {
				toggleAddParameterCommentsAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/parameter_comments_on.png"));
			}
			else {
				toggleAddParameterCommentsAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/parameter_comments_off.png"));
			}
		}

		// Source types are restored last. No load has happened yet at this point, so the first
		// fetch uses the restored set.
		loadSourceTypes();
	}
	
	/**
	 * The toolbar groups member visibility, the parent-member and unit-test toggles, expand and
	 * collapse, test runs, insert options, favorites, project selection with refresh, and editor
	 * linking, with separators between groups.
	 */
	private void createToolbar(IToolBarManager toolbarManager) {
		if (toolbarManager != null) {
			toolbarManager.add(toggleShowPublicMembersAction);
	    	toolbarManager.add(toggleShowProtectedMembersAction);
	    	toolbarManager.add(toggleShowPrivateMembersAction);
	    	toolbarManager.add(new Separator());
	    	toolbarManager.add(toggleShowParentMembersAction);
	    	toolbarManager.add(new Separator());
	    	toolbarManager.add(toggleShowUnitTestLinks);
	    	toolbarManager.add(toggleShowUnitTestCoverage);
			toolbarManager.add(new Separator());
	    	toolbarManager.add(expandAllAction);
	    	toolbarManager.add(collapseAllAction);
	    	toolbarManager.add(new Separator());
	    	toolbarManager.add(runSelectedClassesUnitTestsAction);
	    	toolbarManager.add(new Separator());
	    	toolbarManager.add(toggleAddPackageOnInsertAction);
	    	toolbarManager.add(switchParameterStyleAction);
	    	toolbarManager.add(toggleAddParameterCommentsAction);
	    	toolbarManager.add(new Separator());
	    	toolbarManager.add(toggleFavoritesAction);
	    	toolbarManager.add(new Separator());
	    	toolbarManager.add(projectSelectionContribution);
	    	toolbarManager.add(refreshAction);
			toolbarManager.add(new Separator());
	    	toolbarManager.add(linkWithEditorOnceAction);
	    	toolbarManager.add(toggleLinkWithEditorAction);
		}
	}
	
	/**
	 * The view menu holds only the source-type filter dialog.
	 */
	private void createMenu(IMenuManager menuManager) {
		if (menuManager != null) {
		   	menuManager.add(showClassesViewFilterAction);
		}
	}

	/**
	 * Each tree gets its own context menu manager. With remove-all-when-shown set, the menu is
	 * emptied and rebuilt from the current selection by the matching fill method every time it
	 * opens.
	 */
	private void createContextMenu() {
		
	    MenuManager menuManager = new MenuManager();
	    menuManager.setRemoveAllWhenShown(true);
	    menuManager.addMenuListener(new IMenuListener() {
	    	@Override
	        public void menuAboutToShow(IMenuManager menuManager) {
	    		fillClassContextMenu(menuManager);
	        }
	    });

	    Menu menu = menuManager.createContextMenu(classTreeViewer.getControl());
	    classTreeViewer.getControl().setMenu(menu);
	    
	    menuManager = new MenuManager();
	    menuManager.setRemoveAllWhenShown(true);
	    menuManager.addMenuListener(new IMenuListener() {
	    	@Override
	        public void menuAboutToShow(IMenuManager menuManager) {
	    		fillClassDetailsContextMenu(menuManager);
	        }
	    });

	    menu = menuManager.createContextMenu(classDetailsTreeViewer.getControl());
	    classDetailsTreeViewer.getControl().setMenu(menu);
	}

	/**
	 * Maps the focused control to the viewer that owns it. Focus in a filter text box or anywhere
	 * else gives null, so the focus-based actions (open, copy, expand and collapse) do nothing in
	 * that state.
	 */
	protected TreeViewer getTreeViewer(Control control) {
		
		if (control instanceof Tree) {
			Tree tree = (Tree)control;

			// The two trees are compared differently, once with equals and once by identity. Both
			// give the same answer for widgets that do not override equals.
			if (tree.equals(classTreeViewer.getTree())) {
				return classTreeViewer;
			}
			else {
				if (tree == classDetailsTreeViewer.getTree()) {
					return classDetailsTreeViewer;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Creates every action of the view. Actions that read a selection resolve it when they run,
	 * not when they are created.
	 */
	private void createActions() {
		
		// Switching the link on saves the setting and selects the active editor's class once at
		// once. Later editor changes are followed by ModiOutlineChangeListener.
		toggleLinkWithEditorAction = new Action("Link with editor", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
				
				linkWithEditor = isChecked();
				
				settings.put("LinkClassesViewWithEditor", linkWithEditor);
				
				if (linkWithEditor) {
					selectClassFromActiveEditor(false);
				}
			}    	
		};
		
		toggleLinkWithEditorAction.setImageDescriptor(ModiMatePlugin.getImageDescriptor("icons/16/link_to_editor.gif"));

		// A one-shot version of the editor link that works whether or not the toggle is on.
		linkWithEditorOnceAction = new Action("Got to Editor Class", ModiMatePlugin.getImageDescriptor("icons/16/link_to_editor_once.gif")) {
			
			@Override
			public void run() {
				selectClassFromActiveEditor(false);
			}		
		};
		
		// Refresh is skipped while no project is selected, because there is nothing to reload.
		refreshAction = new Action("Refresh", ModiMatePlugin.getImageDescriptor("icons/16/refresh.gif")) {
			
			@Override
			public void run() {
				if (!currentProject.isEmpty()) {
					refreshClasses();
				}
			}
		};
		
		openClassFileAction  = new Action("Open Class File", ModiMatePlugin.getImageDescriptor("icons/16/open_file.gif")) {
			
			@Override
			public void run() {

				// Uses whichever tree has keyboard focus. When run from a context menu, that is
				// the tree the menu belongs to.
				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					IStructuredSelection selection =  (IStructuredSelection)treeViewer.getSelection();
					Object element = selection.getFirstElement();
					if (element instanceof ClassTreeElement) {
						ClassTreeElement classTreeElement = (ClassTreeElement)element;
						openClass(classTreeElement.getSellarixClass());					
					}			
				}
			}
		};
		
		// Copies the bare name of the first selected node. Classes, the five member kinds and the
		// three parameter kinds use their model name, and packages use their label. Any other node
		// gives an empty string, and then the clipboard is left untouched. The text goes through
		// the AWT system clipboard.
		copyElementNameAction = new Action("Copy Name", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/copy_edit.png")) {
		
			public void run() {
				
				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					IStructuredSelection selection =  (IStructuredSelection)treeViewer.getSelection();
					Object element = selection.getFirstElement();
					
					String text = "";
					
					if (element instanceof ClassTreeElement) {
						text = ((ClassTreeElement)element).getSellarixClass().getName();
					}
					else if (element instanceof ClassPropertyTreeElement) {
						text = ((ClassPropertyTreeElement)element).getSellarixClassProperty().getName();
					}
					else if (element instanceof ClassEnumMemberTreeElement) {
						text = ((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember().getName();
					}
					else if (element instanceof ClassEventTreeElement) {
						text = ((ClassEventTreeElement)element).getSellarixClassEvent().getName();
					}
					else if (element instanceof ClassEventParameterTreeElement) {
						text = ((ClassEventParameterTreeElement)element).getParameter().getName();
					}
					else if (element instanceof ClassConstructorTreeElement) {
						text = ((ClassConstructorTreeElement)element).getSellarixClassConstructor().getName();
					}
					else if (element instanceof ClassConstructorParameterTreeElement) {
						text = ((ClassConstructorParameterTreeElement)element).getParameter().getName();
					}
					else if (element instanceof ClassMethodTreeElement) {
						text = ((ClassMethodTreeElement)element).getSellarixClassMethod().getName();
					}
					else if (element instanceof ClassMethodParameterTreeElement) {
						text = ((ClassMethodParameterTreeElement)element).getParameter().getName();
					}
					else if (element instanceof PackageTreeElement) {
						text = ((PackageTreeElement)element).getLabel();
					}
					
					if (!text.isEmpty()) {
						
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						Transferable transferable = new StringSelection(text);
						clipboard.setContents(transferable, null);
					}
				}
			}
		};
		
		// The accelerator only sets the shortcut shown in menus. The Ctrl+C key press itself is
		// handled by the key listeners on both trees, which call this action.
		copyElementNameAction.setAccelerator(SWT.CTRL + 'C');

		// Copies the same reference text that dragging produces, using the expected-text variant
		// (last argument false). Nodes other than the five member kinds copy nothing.
		copyElementReferenceAction = new Action("Copy Reference", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/copy_edit.png")) {
			
			public void run() {
				
				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					IStructuredSelection selection =  (IStructuredSelection)treeViewer.getSelection();
					Object element = selection.getFirstElement();					
					String text = "";
					
					if (element instanceof ClassPropertyTreeElement) {
						text = ModiMateEditorUtil.getDefault().createPropertyReferenceText(((ClassPropertyTreeElement)element).getSellarixClassProperty(), addPackageOnInsert, false);
					}
					else if (element instanceof ClassEnumMemberTreeElement) {
						text = ModiMateEditorUtil.getDefault().createEnumMemberReferenceText(((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember(), addPackageOnInsert, false);
					}
					else if (element instanceof ClassEventTreeElement) {
						text = ModiMateEditorUtil.getDefault().createEventSubscribeCallText(((ClassEventTreeElement)element).getSellarixClassEvent(), addPackageOnInsert, false);
					}
					else if (element instanceof ClassConstructorTreeElement) {
						text = ModiMateEditorUtil.getDefault().createConstructorReferenceText(((ClassConstructorTreeElement)element).getSellarixClassConstructor(), addPackageOnInsert, currentParameterStyle, addParameterComments, false);
					}
					else if (element instanceof ClassMethodTreeElement) {
						text = ModiMateEditorUtil.getDefault().createMethodReferenceText(((ClassMethodTreeElement)element).getSellarixClassMethod(), addPackageOnInsert, currentParameterStyle, addParameterComments, false);
					}
					
					if (!text.isEmpty()) {
						
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						Transferable transferable = new StringSelection(text);
						clipboard.setContents(transferable, null);
					}
				}
			}
		};
		
		copyElementReferenceAction.setAccelerator(SWT.CTRL + 'C');

		copyQualifiedClassNameAction = new Action("Copy Qualified Name", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/copy_edit.png")) {
			
			public void run() {
				
				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					IStructuredSelection selection =  (IStructuredSelection)treeViewer.getSelection();
					Object element = selection.getFirstElement();
					
					if (element instanceof ClassTreeElement) {
						
						SellarixClass sellarixClass = ((ClassTreeElement)element).getSellarixClass();						
						// Joins package and name with a dot. Package "app.sales" with class
						// "Order" gives "app.sales.Order". An empty package gives just "Order",
						// with no leading dot.
						String text = sellarixClass.getClassPackage().isEmpty() ? sellarixClass.getName() : (sellarixClass.getClassPackage() + "." + sellarixClass.getName());
											
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						Transferable transferable = new StringSelection(text);
						clipboard.setContents(transferable, null);
					}
				}
			}
		};
		
		// Works on the details tree's selection, where class nodes appear under other nodes. It
		// fetches members for a class node whose details are not loaded yet.
		loadClassDetailsAction  = new Action("Load Class Details", ModiMatePlugin.getImageDescriptor("icons/16/info_obj.gif")) {
			
			@Override
			public void run() {
				
				if (classDetailsTreeViewer != null) {
					IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
					Object element = selection.getFirstElement();
					if (element instanceof ClassTreeElement) {
						fetchClassDetails((ClassTreeElement)element);				
					}
				}
			}
		};
		
		insertPackageUsingStatement = new Action("Insert Using Statement", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof PackageTreeElement) {
					ModiMateEditorUtil.getDefault().insertUsingStatement(((PackageTreeElement)element).getLabel());
				}
			}
		};

		// For a class node the statement covers the class's package. For a package node it covers
		// the package label.
		insertClassPackageUsingStatement = new Action("Insert Using Statement for Package", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof PackageTreeElement) {
					ModiMateEditorUtil.getDefault().insertUsingStatement(((PackageTreeElement)element).getLabel());
				}
				else if (element instanceof ClassTreeElement) {
					ModiMateEditorUtil.getDefault().insertUsingStatement(((ClassTreeElement)element).getSellarixClass().getClassPackage());
				}
			}
		};
		
		insertClassUsingStatement = new Action("Insert Using Statement for Class", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassTreeElement) {
					SellarixClass sellarixClass = ((ClassTreeElement)element).getSellarixClass();
					// Passing the class name as well as the package produces a using statement for
					// that single class.
					ModiMateEditorUtil.getDefault().insertUsingStatement(sellarixClass.getClassPackage(), sellarixClass.getName());
				}
			}
		};
		
		insertClassVariableAction = new Action("Insert Variable Definition", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassTreeElement) {
					ModiMateEditorUtil.getDefault().insertClassVariableDefinition(((ClassTreeElement)element).getSellarixClass(), addPackageOnInsert);
				}
			}
		};
		
		insertClassParameterAction = new Action("Insert Parameter Definition", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassTreeElement) {
					ModiMateEditorUtil.getDefault().insertClassParameterDefinition(((ClassTreeElement)element).getSellarixClass(), addPackageOnInsert);
				}
			}
		};
		
		// The member insert actions read the details tree's selection and do nothing unless the
		// first selected node is of their own kind.
		insertClassPropertyAction = new Action("Insert Property reference", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassPropertyTreeElement) {
					ModiMateEditorUtil.getDefault().insertPropertyReference(((ClassPropertyTreeElement)element).getSellarixClassProperty(), addPackageOnInsert);
				}
			}
		};
		
		insertClassEnumMemberAction = new Action("Insert Enum reference", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassEnumMemberTreeElement) {
					ModiMateEditorUtil.getDefault().insertEnumMemberReference(((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember(), addPackageOnInsert);
				}
			}
		};
		
		insertClassEventPublishAction = new Action("Insert Event Publish call", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassEventTreeElement) {
					// Publish calls take the parameter style and comments flag because they list
					// the event's parameters. The subscribe call below takes only the package
					// flag.
					ModiMateEditorUtil.getDefault().insertEventPublishCall(((ClassEventTreeElement)element).getSellarixClassEvent(), addPackageOnInsert, currentParameterStyle, addParameterComments);
				}
			}
		};
		
		insertClassEventSubscribeAction = new Action("Insert Event Subscribe call", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassEventTreeElement) {
					ModiMateEditorUtil.getDefault().insertEventSubscribeCall(((ClassEventTreeElement)element).getSellarixClassEvent(), addPackageOnInsert);
				}
			}
		};
		
		insertClassConstructorAction = new Action("Insert Constructor call", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassConstructorTreeElement) {
					ModiMateEditorUtil.getDefault().insertConstructorReference(((ClassConstructorTreeElement)element).getSellarixClassConstructor(), addPackageOnInsert, currentParameterStyle, addParameterComments);
				}
			}
		};
		
		insertClassMethodAction = new Action("Insert Method call", ModiMatePlugin.getImageDescriptor("icons/16/insert_template.gif")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassMethodTreeElement) {
					ModiMateEditorUtil.getDefault().insertMethodReference(((ClassMethodTreeElement)element).getSellarixClassMethod(), addPackageOnInsert, currentParameterStyle, addParameterComments);
				}
			}
		};
		
		// Only the flag changes here. It takes effect at the next insert, copy or drag.
		toggleAddPackageOnInsertAction = new Action("Add Package on Insert", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
				
				addPackageOnInsert = isChecked();
				
				settings.put("AddPackageOnInsert", addPackageOnInsert);
			}    	
		};
		
		toggleAddPackageOnInsertAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/add_package_on_Insert.png"));
		
		// Each visibility toggle stores its new state, then refreshes the details tree so the
		// viewer filters run again with the changed flag.
		toggleShowParentMembersAction = new Action("Show parent members", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
				
		 		showParentMembers = isChecked();
				settings.put("ShowParentMembers", showParentMembers);

				classDetailsTreeViewer.refresh();
			}    	
		};
		
		toggleShowParentMembersAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/parent_members.png"));

		toggleShowPublicMembersAction = new Action("Show public members", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
				
		 		showPublicMembers = isChecked();
				settings.put("ShowPublicMembers", showPublicMembers);

				classDetailsTreeViewer.refresh();
			}    	
		};
		
		toggleShowPublicMembersAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/public.gif"));

		toggleShowProtectedMembersAction = new Action("Show protected members", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
				
		 		showProtectedMembers = isChecked();
				settings.put("ShowProtectedMembers", showProtectedMembers);

				classDetailsTreeViewer.refresh();
			}    	
		};
		
		toggleShowProtectedMembersAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/protected.gif"));

		toggleShowPrivateMembersAction = new Action("Show private members", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
				
		 		showPrivateMembers = isChecked();
				settings.put("ShowPrivateMembers", showPrivateMembers);

				classDetailsTreeViewer.refresh();
			}    	
		};
		
		toggleShowPrivateMembersAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/private.gif"));

		// The unit-test toggles delegate to their setters, which keep links and coverage
		// consistent and load link data when needed.
		toggleShowUnitTestLinks = new Action("Show Unit Test Links", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
		 		setShowUnitTestLinks(isChecked());
			}    	
		};
		
		toggleShowUnitTestLinks.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ablunit_link.png"));

		toggleShowUnitTestCoverage = new Action("Show Unit Test Coverage", SWT.TOGGLE) {
			
		 	@Override
			public void run() {
				setShowUnitTestCoverage(isChecked());
			}    	
		};
		
		toggleShowUnitTestCoverage.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ablunit_valid.png"));

		// Proposes a test class filter from the selection. Package "app.sales" gives "app.sales.*"
		// and a package with an empty label gives "*". A non-test class "Order" gives "Order*", so
		// that tests named after it match. A test class keeps its exact name. With no selection
		// the proposal is empty.
		runClassesUnitTestsByFilterAction = new Action("Run Unit Tests by Filter", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/filter_go.png")) {
			
			@Override
			public void run() {
				
				String initFilter = "";
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object element = selection.getFirstElement();
					if (element instanceof PackageTreeElement) {
						initFilter = ((PackageTreeElement)element).getLabel();
						if (!initFilter.isEmpty())
							initFilter += ".";
						
						initFilter += "*";
					}
					else
						if (element instanceof ClassTreeElement) {
							SellarixClass sellarixClass = ((ClassTreeElement)element).getSellarixClass();
							initFilter = sellarixClass.getName();
							if (!sellarixClass.isUnitTestClass()) {
								initFilter += "*";
							}
						}
				}
				
				// The dialog is opened with no validator, so any text, including an empty one, is
				// passed to the runner.
				InputDialog dialog = new InputDialog(getSite().getShell(), "Run Unit Tests", "Please enter Unit Test Class Filter (Wildcards * and ? allowed)", initFilter, null);
				if(dialog.open() == Window.OK){
					
					// Runs on a worker thread because the progress dialog forks. Every dialog is
					// therefore posted back to the UI thread with asyncExec.
					IRunnableWithProgress runnable = new IRunnableWithProgress () {

						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							
							monitor.beginTask("Running Unit Tests ...", IProgressMonitor.UNKNOWN);
							
							UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
							UnitTestResult unitTestResult = unitTestRunner.runUnitTestsForFilter(dialog.getValue());
							// An empty result file path is taken to mean the run produced no
							// results, and only a warning is shown.
							if (unitTestResult.getResultFile().isEmpty()) {
								classTreeViewer.getControl().getDisplay().asyncExec(new Runnable() {
									
									@Override
									public void run() {
										MessageDialog.openWarning(getSite().getShell(), "Modi Mate", "No unit test results have been created!");
									}
								});
							}
							else {
								final UnitTestResult finalUnitTestResult = unitTestResult;
								classTreeViewer.getControl().getDisplay().asyncExec(new Runnable() {
									
									@Override
									public void run() {
										
										// The async runnable checks the result again before it
										// shows the messages and opens the result file in the
										// result view.
										if (finalUnitTestResult != null && !finalUnitTestResult.getResultFile().isEmpty()) {
											UnitTestRunner.showResultMessages(getSite().getShell(), finalUnitTestResult);
											UnitTestRunner.openUnitTestResultInAblUnitView(finalUnitTestResult.getResultFile());
										}
									}
								});
							}
						}    			
					};
					
					try {
						// The arguments fork the runnable to a background thread (true) and show
						// no cancel button (false). The call returns when the runnable ends.
						new ProgressMonitorDialog(getSite().getShell()).run(true, false, runnable);
					} catch (@SuppressWarnings("unused") InvocationTargetException e) {
						e.printStackTrace();
					} catch (@SuppressWarnings("unused") InterruptedException e) {
						e.printStackTrace();
					}
				}
			}    	
		};
			
		// Each run action is bound to the tree whose selection it reads. Class-tree entries and
		// details entries therefore act on different selections even with the same title.
		runClassesUnitTestsAction = new RunUnitTestsAction(classTreeViewer, "Run Unit Tests");
		runClassDetailsUnitTestAction = new RunUnitTestsAction(classDetailsTreeViewer, "Run Unit Test");
		runClassDetailsUnitTestsAction = new RunUnitTestsAction(classDetailsTreeViewer, "Run Unit Tests");
		runSelectedClassesUnitTestsSubMenuAction = new RunUnitTestsAction(classTreeViewer, "Run selected Unit Tests");
		runSelectedClassesUnitTestsAction = new RunUnitTestsAction(classTreeViewer, "Run selected Unit Tests");
		// Adds a drop-down to the toolbar button with two entries, running the selection and
		// running by filter. The menu is built once on first request and reused; dispose frees it.
		// The Menu-parent overload returns null, so the drop-down is only offered as a toolbar
		// menu.
		runSelectedClassesUnitTestsAction.setMenuCreator(new IMenuCreator(){
			
			private Menu menu = null;

			@Override
	    	public void dispose() {
				if (menu != null)
					menu.dispose();
			}

			@Override
	    	public Menu getMenu(Control parent) {
				if (menu == null) {
					menu = new Menu(parent);
					ActionContributionItem item = new ActionContributionItem(runSelectedClassesUnitTestsSubMenuAction);
					item.fill(menu, -1);
					item = new ActionContributionItem(runClassesUnitTestsByFilterAction);
					item.fill(menu, -1);
				}

				return menu;
			}

			@Override
	    	public Menu getMenu(@SuppressWarnings("unused") Menu parent) {
				return null;
			}
	    });
		
		expandAllAction = new Action("Expand all", ModiMatePlugin.getImageDescriptor("icons/16/expandall.gif")) {
			
			@Override
			public void run() {
				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					treeViewer.expandAll();
				}
			}
		};
		
		// Expands the first selected node through all levels below it. Nodes without children are
		// ignored, and so is an empty selection.
		expandAllChildrenAction  = new Action("Expand all children", ModiMatePlugin.getImageDescriptor("icons/16/expandall.gif")) {
			
			@Override
			public void run() {

				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					
					IStructuredSelection selection =  (IStructuredSelection)treeViewer.getSelection();
					
					if (selection == null || selection.isEmpty()) {
						return;
					}
					
					Object element = selection.getFirstElement();
					
					ITreeContentProvider provider = (ITreeContentProvider)treeViewer.getContentProvider();
			        if (provider.hasChildren(element)) {
			        	treeViewer.expandToLevel(element, AbstractTreeViewer.ALL_LEVELS);
		        	}
				}
			}
		};
		
		collapseAllAction = new Action("Collapse all", ModiMatePlugin.getImageDescriptor("icons/16/collapseall.gif")) {
			
			@Override
			public void run() {
				
				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					treeViewer.collapseAll();
				}
			}
		};
		
		collapseAllChildrenAction  = new Action("Collapse all children", ModiMatePlugin.getImageDescriptor("icons/16/collapseall.gif")) {
			
			@Override
			public void run() {
		
				Control control = Display.getCurrent().getFocusControl();
				
				TreeViewer treeViewer = getTreeViewer(control);
				if (treeViewer != null) {
					IStructuredSelection selection =  (IStructuredSelection)treeViewer.getSelection();
					
					if (selection == null || selection.isEmpty()) {
						return;
					}
					
					Object element = selection.getFirstElement();
					
					ITreeContentProvider provider = (ITreeContentProvider)treeViewer.getContentProvider();
			        if (provider.hasChildren(element)) {
						treeViewer.collapseToLevel(element, AbstractTreeViewer.ALL_LEVELS);
		        	}
				}
			}
		};
		
		// Cycles to the next parameter style in enum order and wraps from the last value to the
		// first. Running the target ParameterStyleAction updates currentParameterStyle, this
		// action's icon and the saved setting together.
		switchParameterStyleAction = new Action("Select Constructor/Method Parameter Style", IAction.AS_DROP_DOWN_MENU) {
		
			public void run() {
				
				ModiMateEditorUtil.SellarixClassParameterStyle[] parameterStyles = ModiMateEditorUtil.SellarixClassParameterStyle.values();				
				int index = Arrays.asList(parameterStyles).indexOf(currentParameterStyle);
				
				if (index < parameterStyles.length - 1) {
					parameterStyleMap.get(parameterStyles[index + 1]).run();
				}
				else {
					parameterStyleMap.get(parameterStyles[0]).run();
				}
			}
		};
		
		// The starting icon matches the default NEW_LINE_MULTI_LINE style. initState replaces it
		// when a different style was saved.
		switchParameterStyleAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ps_new_line_multi_line.png"));
		
		// Fills parameterStyleMap with one action per style. The switch action and the drop-down
		// both depend on every value being present.
		for (ModiMateEditorUtil.SellarixClassParameterStyle parameterStyle : ModiMateEditorUtil.SellarixClassParameterStyle.values()) {
			
			parameterStyleMap.put(parameterStyle, new ParameterStyleAction(parameterStyle));
		}
		
		switchParameterStyleAction.setMenuCreator(new IMenuCreator(){
			
			private Menu menu = null;

			@Override
	    	public void dispose() {
				if (menu != null)
					menu.dispose();
			}

			@Override
	    	public Menu getMenu(Control parent) {
				if (menu == null) {
					menu = new Menu(parent);
					
					for (ModiMateEditorUtil.SellarixClassParameterStyle parameterStyle : ModiMateEditorUtil.SellarixClassParameterStyle.values()) {
						
						ActionContributionItem item = new ActionContributionItem(parameterStyleMap.get(parameterStyle));
						item.fill(menu, -1);
					}
				}

				return menu;
			}

			@Override
	    	public Menu getMenu(@SuppressWarnings("unused") Menu parent) {
				return null;
			}
	    });
		
		// Flips the comments flag on each run, swaps the icon to show the new state, and persists
		// it. The flag is read by every constructor, method and event-publish text builder.
		toggleAddParameterCommentsAction = new Action("Add Parameter Comments", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/parameter_comments_on.png")) {
		
			public void run() {
				
				addParameterComments = !addParameterComments;
				if (addParameterComments) {
					setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/parameter_comments_on.png"));
				}
				else {
					setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/parameter_comments_off.png"));
				}
				
				settings.put("AddParameterComments", addParameterComments);
			}
		};
		
		searchForClassNameAction = new Action ("Search for Class Name", ModiMatePlugin.getImageDescriptor("icons/16/magnifier.png")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ClassTreeElement) {
					// The project is looked up by the current project name. The search util then
					// searches the project's propath for the class name.
					IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(currentProject);
					ModiMateSearchUitl searchUitl = new ModiMateSearchUitl(oeProject);
					
					try {
						searchUitl.searchInPropath(((ClassTreeElement)element).getSellarixClass().getName());
					} catch (CoreException e) {
						e.printStackTrace();
						MessageDialog.openError(getSite().getShell(), "Modi Mate", e.getMessage());
					}
				}
			}
		};
		
		// Renames the selected class. It first finds the class file on the propath, then gets a
		// short description to offer in the dialog. If a repository is available, its cache is
		// refreshed in a progress dialog and its description for the file name is used. If the
		// repository has none, the class description "D" is used instead. After the dialog
		// confirms, the rename runs in a forked progress dialog.
		renameClassAction = new Action ("Rename Class", ModiMatePlugin.getImageDescriptor("icons/16/define_name.png")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (!(element instanceof ClassTreeElement)) {
					return;
				}
				
				SellarixClass sellarixClass = ((ClassTreeElement)element).getSellarixClass();
				
				IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(currentProject);
				// The propath search turns the class's relative path into an absolute one. A null
				// result means the file is not on the propath, and the rename stops with an error.
				IPath absolutePath = oeProject.getPropath().search(sellarixClass.getRelativeFilePath(), false);
				if (absolutePath == null) {
					MessageDialog.openError(getSite().getShell(), "Modi Mate", "File " + sellarixClass.getRelativeFilePath() + " could not be found in the propath!");
					return;
				}
				
				final PaRepository paRepository = new PaRepository(oeProject);
				final boolean isRepositoryAvailable = paRepository.isRepositoryAvailable();
				String shortDesc = "";
				
				if (isRepositoryAvailable) {
					
					IRunnableWithProgress refreshCacheRunnable = new IRunnableWithProgress () {
	
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							monitor.beginTask("Refreshing Repository Cache ...", IProgressMonitor.UNKNOWN);
							paRepository.refreshChache();
						}    			
					};
					
					try {
						new ProgressMonitorDialog(getSite().getShell()).run(true, false, refreshCacheRunnable);
					} catch (InvocationTargetException | InterruptedException e) {
						e.printStackTrace();
						MessageDialog.openWarning(getSite().getShell(), "Modi Mate", e.getMessage());
				    }
					
					// The repository is queried by the file's last path segment, for example
					// "Order.cls", not by the class name.
					shortDesc = paRepository.getInstanceShortDesc(absolutePath.lastSegment());
				}

				if (shortDesc.isEmpty()) {
					SellarixClassDescription description = sellarixClass.getDescription("D");
					if (description != null)
						shortDesc = description.getShortDescription();
				}
				
				// Copied into a final variable so the anonymous runnable below can capture it.
				final String classShortDesc =shortDesc;
					
				RenameProgramDialog renameDialog = new RenameProgramDialog(getSite().getShell(), sellarixClass.getName(), classShortDesc);
				if (renameDialog.open() == Window.OK) {
					
	        		// The new name keeps the file's extension. Entering "Invoice" for file
	        		// "Order.cls" gives "Invoice.cls". Without an extension the entered name is
	        		// used as it is.
	        		String programFileExtension = absolutePath.getFileExtension();
					final String newName = programFileExtension.isEmpty() ? renameDialog.getNewProgramName() : renameDialog.getNewProgramName() + "." + programFileExtension;
					
					IRunnableWithProgress runnable = new IRunnableWithProgress () {

						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							monitor.beginTask("Renaming Class ...", IProgressMonitor.UNKNOWN);
							
			        		// The renamer gets a fresh project lookup inside the worker thread,
			        		// together with the old short description.
			        		ClassRenamer renamer = new ClassRenamer(OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(currentProject), sellarixClass, classShortDesc);
			        		try {
			        			renamer.renameClass(newName, renameDialog.getNewProgramShortDesc(), monitor);
			        		} catch (CoreException | IOException e) {
			        			e.printStackTrace();
			        			// Errors from the rename are shown through asyncExec because this
			        			// code runs on the progress dialog's worker thread. The repository
			        			// cache is refreshed after the rename whether or not it failed.
			        			Display.getDefault().asyncExec(new Runnable() {
	        					    @Override
	        					    public void run() {
	        					        MessageDialog.openError(getSite().getShell(), "Modi Mate", e.getMessage());
	        					    }
	        					});
			        		}
	        				
							if (isRepositoryAvailable) {
								monitor.subTask("Refreshing Repository Cache ...");
		        				paRepository.refreshChache();
							}
		        		}    			
					};
					
					try {
						new ProgressMonitorDialog(getSite().getShell()).run(true, false, runnable);
						
						// The tree is reloaded after the dialog returns. The new class is then
						// selected by its file name with details preloaded, the same way
						// selectClassFromActiveEditor passes file names.
						refreshClasses();
						selectClassInClassTree(newName, true);
						
						// The search offered here uses the old name, which sellarixClass still
						// holds, to find references that still point to it.
						if (MessageDialog.openQuestion(getSite().getShell(), "Modi Mate", "Renaming has finished. Do you want to perform a search for references of the old class name?")) {
							ModiMateSearchUitl searchUitl = new ModiMateSearchUitl(oeProject);
							try {
								searchUitl.searchInPropath(sellarixClass.getName());
							} catch (CoreException e) {
								e.printStackTrace();
								MessageDialog.openError(getSite().getShell(), "Modi Mate", e.getMessage());
							}
							
						}
					} catch (InvocationTargetException | InterruptedException e) {
						e.printStackTrace();
						MessageDialog.openWarning(getSite().getShell(), "Modi Mate", e.getMessage());
				    }
				}
			}
		};
		
		// Deletes the selected class after the file is found on the propath and the user confirms.
		// In the worker thread the repository cache is refreshed before the delete, and delete
		// errors are reported through asyncExec. Afterwards the tree is reloaded and a search for
		// references to the deleted name is offered.
		deletClassAction = new Action ("Delete Class", ModiMatePlugin.getImageDescriptor("icons/16/delete.png")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (!(element instanceof ClassTreeElement)) {
					return;
				}
				
				SellarixClass sellarixClass = ((ClassTreeElement)element).getSellarixClass();
				
				IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(currentProject);
				IPath absolutePath = oeProject.getPropath().search(sellarixClass.getRelativeFilePath(), false);
				if (absolutePath == null) {
					MessageDialog.openError(getSite().getShell(), "Modi Mate", "File " + sellarixClass.getRelativeFilePath() + " could not be found in the propath!");
					return;
				}
				
				if (!MessageDialog.openQuestion(getSite().getShell(), "Modi Mate", "Should class \"" + sellarixClass.getName() + "\" be deleted?")) {
					return;
				}
				
				final PaRepository paRepository = new PaRepository(oeProject);
				final ClassDeleter classDeleter = new ClassDeleter(oeProject, sellarixClass);
				IRunnableWithProgress runnable = new IRunnableWithProgress () {

					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						monitor.beginTask("Deleting Class ...", IProgressMonitor.UNKNOWN);

						if (paRepository.isRepositoryAvailable()) {
							monitor.subTask("Refreshing Repository Cache ...");
	        				paRepository.refreshChache();
						}
						
	        			try {
	        				classDeleter.deleteClass(monitor);
	        			} catch (CoreException e) {
	        				e.printStackTrace();
	        				Display.getDefault().asyncExec(new Runnable() {
        					    @Override
        					    public void run() {
        					        MessageDialog.openError(getSite().getShell(), "Modi Mate", e.getMessage());
        					    }
        					});
	        			}
	        		}    			
				};
				
				try {
					new ProgressMonitorDialog(getSite().getShell()).run(true, false, runnable);
					
					refreshClasses();
					
					if (MessageDialog.openQuestion(getSite().getShell(), "Modi Mate", "Class \"" + sellarixClass.getName() + "\". Do you want to perform a search for references of the class name?")) {
						ModiMateSearchUitl searchUitl = new ModiMateSearchUitl(oeProject);
						try {
							searchUitl.searchInPropath(sellarixClass.getName());
						} catch (CoreException e) {
							e.printStackTrace();
							MessageDialog.openError(getSite().getShell(), "Modi Mate", e.getMessage());
						}
					}
				} catch (InvocationTargetException | InterruptedException e) {
					e.printStackTrace();
					MessageDialog.openWarning(getSite().getShell(), "Modi Mate", e.getMessage());
			    }
			}
		};
		
		// The filter dialog works with the hidden types: it gets the complement of sourceTypes,
		// and its result is complemented back. If every type except the favorites group is shown,
		// the dialog gets only the favorites group. The tree is saved and reloaded only when the
		// resulting set differs from the current one.
		showClassesViewFilterAction = new Action("Filters", ModiMatePlugin.getImageDescriptor("icons/16/filter_ps.gif")) {
			
			@Override
			public void run() {
				ClassesViewElementFilter filter = new ClassesViewElementFilter();				
				filter.setSelectedSourceTypes(EnumSet.complementOf(sourceTypes));
				
				if (filter.showFilterDialog(getSite().getShell())) {
					
					EnumSet<SellarixClassSourceType> newSourceTypes = EnumSet.complementOf(filter.getSelectedSourceTypes());
					
					if (!newSourceTypes.equals(sourceTypes)) {
						sourceTypes = newSourceTypes;
						saveSourceTypes();					
						refreshClasses();
					}
				}
			}    	
		};
		
		// Toggles the favorite state of the selected class. The tree is refreshed only when the
		// favorites group is among the loaded source types, and the new position is selected
		// afterwards. Toggling a node shown under the favorites group removes its source class
		// from the favorites.
		toggleFavoritesAction = new Action ("Toggle Favorites", SWT.TOGGLE) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (!(element instanceof ClassTreeElement)) {
					return;
				}
				
				ClassTreeElement classTreeElement = (ClassTreeElement)element;
				setFavoriteState(classTreeElement, !classTreeElement.isFavorite(), sourceTypes.contains(SellarixClassSourceType.FAVORIT_CLASSES), true);
			}
		};
		
		toggleFavoritesAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/star.png"));
		
		// Adds the class to the favorites, refreshing the tree but leaving the selection where it
		// was. The early return makes repeated use on a favorite do nothing.
		addClassToFavoritesAction = new Action ("Add to Favorites", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/star_add.png")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (!(element instanceof ClassTreeElement)) {
					return;
				}
				
				ClassTreeElement classTreeElement = (ClassTreeElement)element;
				if (classTreeElement.isFavorite()) {
					return;
				}
				
				setFavoriteState(classTreeElement, true, true, false);
			}
		};

		// The counterpart of the add action. It does nothing unless the class is currently a
		// favorite.
		removeClassFromFavoritesAction = new Action ("Remove from Favorites", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/star_delete.png")) {
			
			public void run() {
				
				IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (!(element instanceof ClassTreeElement)) {
					return;
				}
				
				ClassTreeElement classTreeElement = (ClassTreeElement)element;
				if (!classTreeElement.isFavorite()) {
					return;
				}
				
				setFavoriteState(classTreeElement, false, true, false);

			}
		};
		
		removeAllFavoritesAction = new Action ("Remove All", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/star_delete.png")) {
			
			public void run() {
				
				// Without data for the current project there are no favorites to clear.
				ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
				if (projectClassData == null) {
					return;
				}
				
				projectClassData.removeAllClassesFromFavorites();
				
				// The expanded nodes are captured before the refresh and restored after it, so
				// clearing the favorites does not collapse the tree.
				Object[] classExpandedElements = classTreeViewer.getExpandedElements();
				classTreeViewer.refresh(true);
				classTreeViewer.setExpandedElements(classExpandedElements);
				
				projectClassData.saveFavorites();
			}
		};
	}
		
	private void fillClassContextMenu(IMenuManager menuManager) {
		
		// Builds the first tree's menu from its first selected node. The expand and collapse
		// entries come first for any node with children. Package, class and favorites-group nodes
		// then add their own sections, and all other nodes get only the expand and collapse
		// entries.
		IStructuredSelection selection =  (IStructuredSelection)classTreeViewer.getSelection();

		if (selection == null || selection.isEmpty()) {
			return;
		}
		
		Object element = selection.getFirstElement();
		
		// --- Add Expand and Collapse menu entries
		
		ITreeContentProvider provider = (ITreeContentProvider)classTreeViewer.getContentProvider();
        if (provider.hasChildren(element)) {
			menuManager.add(expandAllChildrenAction);
			menuManager.add(collapseAllChildrenAction);
        }
		
		// --- Add package related menu entries
		if (element instanceof PackageTreeElement) {
			
	        // Run Unit Test
	        PackageTreeElement packageTreeElement = (PackageTreeElement)element;
	        
	        // Test runs are offered on a package only when it contains unit test classes.
	        if (!packageTreeElement.getUnitTestClasses().isEmpty()) {
	        	if (!menuManager.isEmpty()) {
	        		menuManager.add(new Separator());
	        	}
	        	
	        	menuManager.add(runClassesUnitTestsAction);
	        }
	        
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}
			menuManager.add(new Separator());
			menuManager.add(copyElementNameAction);			
			menuManager.add(new Separator());			
			menuManager.add(insertPackageUsingStatement);			
		}
		// --- Add class related menu entries
		else if (element instanceof ClassTreeElement) {
			
			// Separators are added only after existing entries, so a leaf class menu does not
			// start with one.
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}
			
			ClassTreeElement classTreeElement = (ClassTreeElement)element;
			
			// Open file
			menuManager.add(new OpenClassFileAction(classTreeElement, true));

			// Open layers
			if (classTreeElement.getClassLayersTreeElement() != null) {
				
				// Each class node found in the layers group gets its own open entry, without an
				// icon. This sets the layer entries apart from the main class entry above them.
				List<? extends ITreeElement> layers = classTreeElement.getClassLayersTreeElement().getChildren();
				for (ITreeElement treeElement : layers) {
					if (treeElement instanceof ClassTreeElement) {
						menuManager.add(new OpenClassFileAction((ClassTreeElement)treeElement, false));
					}
				}				
			}	        

	        // Run Unit Tests
			if (classTreeElement.getSellarixClass().isUnitTestClass() || classTreeElement.getSellarixClass().getUnitTestClasses().size() > 0) {
	        	// Tests can be run for a test class itself, or for a class that has linked unit
	        	// test classes.
	        	menuManager.add(new Separator());
	        	menuManager.add(runClassesUnitTestsAction);
			}
			
			menuManager.add(new Separator());
			
			// Copy
			menuManager.add(copyElementNameAction);			
			menuManager.add(copyQualifiedClassNameAction);

			menuManager.add(new Separator());
			
			// Favorites
			if (classTreeElement.isFavorite()) {
				// Only one of the two favorite entries is shown, depending on the class's current
				// state.
				menuManager.add(removeClassFromFavoritesAction);
			}
			else
				menuManager.add(addClassToFavoritesAction);
			
			menuManager.add(new Separator());			
			menuManager.add(insertClassPackageUsingStatement);			
			menuManager.add(insertClassUsingStatement);
			menuManager.add(new Separator());
			menuManager.add(insertClassVariableAction);			
			menuManager.add(insertClassParameterAction);
			menuManager.add(new Separator());
			menuManager.add(searchForClassNameAction);
			menuManager.add(new Separator());
			menuManager.add(renameClassAction);
			menuManager.add(deletClassAction);
		}
		else if ((element instanceof ClassSourceTypeTreeElement) && ((ClassSourceTypeTreeElement)element).getSourceType() == SellarixClassSourceType.FAVORIT_CLASSES) {
			
			// The favorites group node gets only the clear-all entry.
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}
			
			// The favorites node's only action clears all favorites.
			menuManager.add(removeAllFavoritesAction);
		}
	}
	
	/**
	 * Builds the details tree's menu from its first selected node. Expand and collapse come first
	 * for nodes with children. Each member kind then adds preview and open entries, copy entries
	 * and its insert action. Parameter nodes get copy-name only, and the unit-test groups get a
	 * test run entry.
	 */
	private void fillClassDetailsContextMenu(IMenuManager menuManager) {
		
		IStructuredSelection selection =  (IStructuredSelection)classDetailsTreeViewer.getSelection();

		if (selection == null || selection.isEmpty()) {
			return;
		}
		
		Object element = selection.getFirstElement();
		ITreeContentProvider provider = (ITreeContentProvider)classDetailsTreeViewer.getContentProvider();
        if (provider.hasChildren(element)) {
			menuManager.add(expandAllChildrenAction);
			menuManager.add(collapseAllChildrenAction);
        }
		
		if (element instanceof ClassTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}
			
			ClassTreeElement classTreeElement = (ClassTreeElement)element;
			
			// Open file
			menuManager.add(new OpenClassFileAction(classTreeElement, true));
			
			// Open layer
			if (classTreeElement.getClassLayersTreeElement() != null) {
				
				List<? extends ITreeElement> layers = classTreeElement.getClassLayersTreeElement().getChildren();
				for (ITreeElement treeElement : layers) {
					if (treeElement instanceof ClassTreeElement) {
						menuManager.add(new OpenClassFileAction((ClassTreeElement)treeElement, false));
					}
				}				
			}	        
			
			// Inside the class branch, unit-test class nodes also get the run entry, since they
			// are shown under a class's unit-test group.
			if (element instanceof ClassUnitTestClassTreeElement) {
				menuManager.add(new Separator());
				menuManager.add(runClassDetailsUnitTestsAction);
			}

			menuManager.add(new Separator());
			menuManager.add(copyElementNameAction);
			
			// The load entry is offered only until the class's members have been fetched.
			if (!((ClassTreeElement)element).isDetailsLoaded()) {
				menuManager.add(new Separator());
				menuManager.add(loadClassDetailsAction);
			}
		}
		else if (element instanceof ClassPropertyTreeElement) {
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(new PreviewClassMemberFileAction(((ClassPropertyTreeElement)element).getSellarixClassProperty(), true));			
			menuManager.add(new OpenClassMemberFileAction(((ClassPropertyTreeElement)element).getSellarixClassProperty(), true));			
			menuManager.add(new Separator());
			menuManager.add(copyElementNameAction);
			menuManager.add(copyElementReferenceAction);
			menuManager.add(new Separator());
			menuManager.add(insertClassPropertyAction);
		}
		else if (element instanceof ClassEnumMemberTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(new PreviewClassMemberFileAction(((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember(), true));			
			menuManager.add(new OpenClassMemberFileAction(((ClassEnumMemberTreeElement)element).getSellarixClassEnumMember(), true));			
			menuManager.add(new Separator());
			menuManager.add(copyElementNameAction);
			menuManager.add(copyElementReferenceAction);
			menuManager.add(new Separator());
			menuManager.add(insertClassEnumMemberAction);
		}
		else if (element instanceof ClassEventTreeElement) {

			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(new PreviewClassMemberFileAction(((ClassEventTreeElement)element).getSellarixClassEvent(), true));			
			menuManager.add(new OpenClassMemberFileAction(((ClassEventTreeElement)element).getSellarixClassEvent(), true));			
			menuManager.add(new Separator());
			menuManager.add(copyElementNameAction);
			menuManager.add(copyElementReferenceAction);
			menuManager.add(new Separator());
			menuManager.add(insertClassEventPublishAction);
			menuManager.add(insertClassEventSubscribeAction);
		}
		else if (element instanceof ClassEventParameterTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(copyElementNameAction);
		}
		else if (element instanceof ClassConstructorTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(new PreviewClassMemberFileAction(((ClassConstructorTreeElement)element).getSellarixClassConstructor(), true));			
			menuManager.add(new OpenClassMemberFileAction(((ClassConstructorTreeElement)element).getSellarixClassConstructor(), true));			
			menuManager.add(new Separator());
			menuManager.add(copyElementNameAction);
			menuManager.add(copyElementReferenceAction);
			menuManager.add(new Separator());
			menuManager.add(insertClassConstructorAction);
		}
		else if (element instanceof ClassConstructorParameterTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(copyElementNameAction);
		}
		else if (element instanceof ClassMethodTreeElement) {

			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(new PreviewClassMemberFileAction(((ClassMethodTreeElement)element).getSellarixClassMethod(), true));			
			menuManager.add(new OpenClassMemberFileAction(((ClassMethodTreeElement)element).getSellarixClassMethod(), true));			
			
			// A unit-test method node runs just that test method. Any other method runs the test
			// methods linked to it, and only if it has any.
			if (element instanceof ClassUnitTestMethodTreeElement) {
				menuManager.add(new Separator());
				menuManager.add(runClassDetailsUnitTestAction);
			}
			else if (((ClassMethodTreeElement)element).getSellarixClassMethod().getUnitTestMethods().size() > 0) {
				menuManager.add(new Separator());
				menuManager.add(runClassDetailsUnitTestsAction);
			}

			menuManager.add(new Separator());
			menuManager.add(copyElementNameAction);
			menuManager.add(copyElementReferenceAction);
			menuManager.add(new Separator());
			menuManager.add(insertClassMethodAction);
		}
		else if (element instanceof ClassMethodParameterTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(copyElementNameAction);
		}
		else if (element instanceof ClassUnitTestClassesTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(runClassDetailsUnitTestsAction);
		}
		else if (element instanceof ClassUnitTestMethodsTreeElement) {
			
			if (!menuManager.isEmpty()) {
				menuManager.add(new Separator());
			}

			menuManager.add(runClassDetailsUnitTestsAction);
		}
	}

	/**
	 * Sets the enabled and checked state of the favorites toggle. Non-class selections disable and
	 * uncheck it. A class counts as a favorite if it sits in the favorites group or the project
	 * data lists it. Without project data the method returns and leaves the previous state.
	 */
	private void updateFavoriteActionState(Object selectedElement) {
		
		if (selectedElement == null || !(selectedElement instanceof ClassTreeElement)) {
			toggleFavoritesAction.setEnabled(false);
			toggleFavoritesAction.setChecked(false);
		}
		else
		{
			ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
			if (projectClassData == null) {
				return;
			}
			
			SellarixClass selectedSellarixClass = ((ClassTreeElement)selectedElement).getSellarixClass();
			boolean isFavorite = selectedSellarixClass.getSource().getSourceType().equals(SellarixClassSourceType.FAVORIT_CLASSES) ||
								 projectClassData.isClassInFavorites(selectedSellarixClass);
			
			toggleFavoritesAction.setEnabled(true);
			toggleFavoritesAction.setChecked(isFavorite);
		}
		
	}

	/**
	 * Loads the whole class tree for the given project, not for currentProject, because the
	 * project selection listener calls this before it updates that field. The load runs in a
	 * forked progress dialog, and the result is handed back to the UI thread with asyncExec. An
	 * empty name clears both trees instead.
	 */
	protected void fetchClasses(final String projectName) {
		
		if (!projectName.isEmpty()) {
			
			IRunnableWithProgress runnable = new IRunnableWithProgress () {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					// The data manager builds the tree for the selected source types. It includes
					// unit-test link data according to showUnitTestLinks.
					final List<? extends ITreeElement> treeData = ClassDataManager.getDefault().getClassTreeData(projectName, sourceTypes, showUnitTestLinks, monitor);
					
					classTreeViewer.getControl().getDisplay().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							setClassTreeData(treeData);
						}
					});
	    		}    			
			};
			
			try {
				new ProgressMonitorDialog(getSite().getShell()).run(true, false, runnable);
			} catch (@SuppressWarnings("unused") InvocationTargetException e) {
				e.printStackTrace();
		    } catch (@SuppressWarnings("unused") InterruptedException e) {
		        e.printStackTrace();
		    }
		}
		else {
			classTreeViewer.getControl().getDisplay().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					classTreeViewer.setInput(null);
					classDetailsTreeViewer.setInput(null);
				}
			});
		}
	}
	
	/**
	 * Asks the data manager to rebuild the tree data for currentProject. This method sets no
	 * viewer input itself; the first tree changes when ClassTreeDataChangeListener receives a
	 * whole-project event for this project.
	 */
	protected void refreshClasses() {
		
		IRunnableWithProgress runnable = new IRunnableWithProgress () {

			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

				ClassDataManager.getDefault().refreshClassTreeData(currentProject, sourceTypes, showUnitTestLinks, monitor);
    		}    			
		};
		
		try {
			new ProgressMonitorDialog(getSite().getShell()).run(true, false, runnable);
		} catch (@SuppressWarnings("unused") InvocationTargetException e) {
			e.printStackTrace();
	    } catch (@SuppressWarnings("unused") InterruptedException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Makes the same data manager call as refreshClasses. setShowUnitTestLinks calls it only after
	 * setting showUnitTestLinks to true, so the rebuilt data includes the link nodes.
	 */
	private void refreshUnitTestLinkData() {
		
		IRunnableWithProgress runnable = new IRunnableWithProgress () {

			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

				ClassDataManager.getDefault().refreshClassTreeData(currentProject, sourceTypes, showUnitTestLinks, monitor);
    		}    			
		};
		
		try {
			new ProgressMonitorDialog(getSite().getShell()).run(true, false, runnable);
		} catch (@SuppressWarnings("unused") InvocationTargetException e) {
			e.printStackTrace();
	    } catch (@SuppressWarnings("unused") InterruptedException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Adds four text drop targets: the class tree, the details tree and the filter box of each.
	 * Dropped text is parsed with the two patterns to fill filters or select nodes. Each handler
	 * sets event.detail to DROP_NONE, so the drag source never treats the drop as a move.
	 */
	private void setupTreeDnD() {
		
		Transfer[] textDropTypes = new Transfer[] { TextTransfer.getInstance() };
		int dropOperations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
		
        DropTarget classTreeFilterTarget = new DropTarget(classFilteredTree.getFilterControl(), dropOperations);
        classTreeFilterTarget.setTransfer(textDropTypes);
        classTreeFilterTarget.addDropListener(new DropTargetAdapter() {
            @Override
            public void drop(DropTargetEvent event) {

            	event.detail = DND.DROP_NONE;
            	
            	if (event.data == null) {
                    return;
            	}
            	
            	// Dropping "a.b.Customer:getName" on the class filter sets it to "Customer" and
            	// the details filter to "getName". Text that does not match, such as "foo bar",
            	// goes into the class filter unchanged.
            	Matcher matcher = classInvocationPattern.matcher((String)event.data);
	            if (!matcher.matches()) {
	            	classFilteredTree.getFilterControl().setText((String)event.data);
	            }
	            else {
	            	classFilteredTree.getFilterControl().setText(matcher.group("ClassName"));
	            	String memberName = matcher.group("MemberName");
	            	if (memberName != null && !memberName.isEmpty()) {
	            		classDetailsFilteredTree.getFilterControl().setText(memberName);
	            	}
	            }            	            	
            }
        });
        
        DropTarget classTreeTarget = new DropTarget(classFilteredTree, dropOperations);
        classTreeTarget.setTransfer(textDropTypes);
        classTreeTarget.addDropListener(new DropTargetAdapter() {
            @Override
            public void drop(DropTargetEvent event) {
            	
            	event.detail = DND.DROP_NONE;
            	
            	if (event.data == null) {
                    return;
            	}
            	
            	Matcher matcher = classInvocationPattern.matcher((String)event.data);
	            if (!matcher.matches()) {
	            	// Unmatched text is still tried as a class name. selectClassInClassTree
	            	// returns quietly when no class has that name.
	            	selectClassInClassTree((String)event.data, false);
	            }
	            else {
	            	ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
	            	if (projectClassData == null) {
	            		return;
	            	}

	            	// The class is found by the captured name. It is then selected with its
	            	// details preloaded, so the member lookup that follows can find its node.
	            	SellarixClass sellarixClass = projectClassData.getClassRegistry().getFirstClassByName(matcher.group("ClassName"), true);
	            	if (sellarixClass == null)
	            		return;

	            	selectClassInClassTree(sellarixClass, true);
	            	
	            	String memberName = matcher.group("MemberName");
	            	if (memberName != null && !memberName.isEmpty()) {
	            		selectClassMemberInClassDetailsTree(sellarixClass, memberName);
	            	}
	            }            	            	
            }
        });
        
        DropTarget classDetailsTreeFilterTarget = new DropTarget(classDetailsFilteredTree.getFilterControl(), dropOperations);
        classDetailsTreeFilterTarget.setTransfer(textDropTypes);
        classDetailsTreeFilterTarget.addDropListener(new DropTargetAdapter() {
            @Override
            public void drop(DropTargetEvent event) {

            	event.detail = DND.DROP_NONE;
            	
            	if (event.data == null) {
                    return;
            	}
            	
            	// Only member references are accepted on the details filter box. The class filter
            	// is changed only when the text names a class: "getName" alone sets just the
            	// member filter.
            	Matcher matcher = memberInvocationPattern.matcher((String)event.data);
	            if (!matcher.matches()) {
	            	return;
	            }
	            
            	String className = matcher.group("ClassName");
            	if (className != null) {
            		classFilteredTree.getFilterControl().setText(className);
            	}
            	
            	classDetailsFilteredTree.getFilterControl().setText(matcher.group("MemberName"));
            }
        });
        
       
        DropTarget classDetailsTreeTarget = new DropTarget(classDetailsFilteredTree, dropOperations);
        classDetailsTreeTarget.setTransfer(textDropTypes);
        classDetailsTreeTarget.addDropListener(new DropTargetAdapter() {
            @Override
            public void drop(DropTargetEvent event) {

            	event.detail = DND.DROP_NONE;
            	
            	if (event.data == null) {
                    return;
            	}

            	Matcher matcher = memberInvocationPattern.matcher((String)event.data);
	            if (!matcher.matches()) {
	            	return;
	            }

	            // With a known class, the drop selects the class in the first tree and then its
	            // member. When no class is found for the captured name, the member is searched
	            // only in the details tree's current input.
	            ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
            	if (projectClassData == null) {
            		return;
            	}
            	
            	SellarixClass sellarixClass = projectClassData.getClassRegistry().getFirstClassByName(matcher.group("ClassName"), true);
            	if (sellarixClass != null) {
	            	selectClassInClassTree(sellarixClass, true);
	            	selectClassMemberInClassDetailsTree(sellarixClass, matcher.group("MemberName"));
            	}
            	else
            		selectClassMemberInClassDetailsTree(matcher.group("MemberName"));
            }
        });
	}
	
	/**
	 * Schedules the fetch and returns at once. The details tree changes later, when the job posts
	 * its result to the UI thread.
	 */
	protected void fetchClassDetails(ClassTreeElement classTreeElement) {
		
		Job job = new FetchClassDetailsJob(classTreeElement);
		job.schedule();
	}
	
	/**
	 * Follows the active text editor. Only file names ending in "cls" qualify. The check is
	 * case-sensitive and has no dot, so "Order.cls" qualifies but "ORDER.CLS" does not. The file
	 * name, extension included, is passed on as the class name.
	 */
	private void selectClassFromActiveEditor(boolean preloadClassDetails) {
		
		ITextEditor activeEditor = ModiMateEditorUtil.getDefault().getActiveEditor();
		if (activeEditor == null)
			return;
		
		IFile file = ModiMateTools.getFile(activeEditor);
		if (file.getName().endsWith("cls")) {
			
			selectClassInClassTree(file.getName(), preloadClassDetails);
		}
	}
	
	/**
	 * Resolves a name to a class through the project's class registry. It returns quietly when
	 * there is no project data or no class with that name.
	 */
	public void selectClassInClassTree(String className, boolean preloadClassDetails) {
		
		ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
		if (projectClassData == null) {
			return;
		}

		SellarixClass sellarixClass = projectClassData.getClassRegistry().getFirstClassByName(className, true);
		if (sellarixClass == null)
			return;

		selectClassInClassTree(sellarixClass, preloadClassDetails);
	}
	
	public void selectClassInClassTree(SellarixClass sellarixClass, boolean preloadClassDetails) {
		
		ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
		if (projectClassData == null) {
			return;
		}
		
		// The tree element for the class comes from the project data. A class that has no element
		// in the loaded tree is not selected.
		ClassTreeElement classTreeElement = projectClassData.getClassTreeElement(sellarixClass);
		if (classTreeElement == null)
			return;
		
		// With preloading, the caller waits for FetchClassDetailsJob to finish on this thread. The
		// member fetch is therefore complete before the selection below fires the selection
		// listener. An interrupted wait is ignored, and selection goes ahead.
		if (preloadClassDetails && !classTreeElement.isDetailsLoaded()) {
			Job job = new FetchClassDetailsJob(classTreeElement);
			job.schedule();
			
			try {
				job.join();
			} catch (@SuppressWarnings("unused") InterruptedException e) { }
		}

		ISelection selection = new StructuredSelection(classTreeElement);		
		// The second argument reveals the node, expanding its ancestors and scrolling it into
		// view.
		classTreeViewer.setSelection(selection, true);
	}
	
	
	/**
	 * Searches the details tree's current input recursively for a member with the given name. The
	 * input is the element list set by setInput. A null input or no match leaves the selection
	 * unchanged.
	 */
	public void selectClassMemberInClassDetailsTree(String memberName) {
		
		if (classDetailsTreeViewer.getInput() == null)
			return;
		
		@SuppressWarnings("unchecked")
		List<? extends ITreeElement> classMemberData = (List<? extends ITreeElement>)classDetailsTreeViewer.getInput();
		ITreeElement treeElement = ClassDataManager.getDefault().findClassMemeberTreeElementRecursive(classMemberData, memberName);
		if (treeElement == null)
			return;

		ISelection selection = new StructuredSelection(treeElement);		
		classDetailsTreeViewer.setSelection(selection, true);
	}
	
	public void selectClassMemberInClassDetailsTree(SellarixClass sellarixClass, String memberName) {
		
		// Asks the data manager for the member's details element in the given class, independent
		// of what the details tree currently shows.
		ITreeElement treeElement = ClassDataManager.getDefault().getClassDetailsTreeElementByName(currentProject, sellarixClass, memberName);
		if (treeElement == null)
			return;

		ISelection selection = new StructuredSelection(treeElement);		
		classDetailsTreeViewer.setSelection(selection, true);
	}
	
	public void openClass(SellarixClass sellarixClass) {
		// Opens the file by its path relative to the propath of the current project.
		ModiMateEditorUtil.getDefault().openPropathFile(currentProject, sellarixClass.getRelativeFilePath());
	}
	
	/**
	 * Acts only when the value changes, and saves it together with the toggle state. Turning links
	 * on loads the link data first if the project data has none yet, and returns without
	 * refreshing when there is no project data. Turning links off also turns coverage off.
	 * Disabling links while coverage is on sets links false, then clears coverage; the nested call
	 * does not come back here.
	 */
	private void setShowUnitTestLinks(boolean showLinks) {
		
		if (showLinks != showUnitTestLinks) {
			showUnitTestLinks = showLinks;
			
			toggleShowUnitTestLinks.setChecked(showUnitTestLinks);
			settings.put("ShowUnitTestLinks", showUnitTestLinks);

			if (showUnitTestLinks) {
				ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
	            if (projectClassData == null) {
	            	return;
	            }
				
				if (!projectClassData.isUnitTestLinkDataLoaded()) {
					refreshUnitTestLinkData();
				}
			}
			else {
				setShowUnitTestCoverage(false);
			}
			
			classDetailsTreeViewer.refresh();
		}
	}

	/**
	 * Turning coverage on also turns links on. Enabling coverage while links are off sets coverage
	 * to true, then runs the links setter, which loads data and refreshes, and then returns here
	 * to save and refresh again. Recursion stops because each setter returns early when its value
	 * is unchanged.
	 */
	private void setShowUnitTestCoverage(boolean showCoverage) {
		
		if (showCoverage != showUnitTestCoverage) {
			showUnitTestCoverage = showCoverage;

			toggleShowUnitTestCoverage.setChecked(showUnitTestCoverage);
			
			if (showUnitTestCoverage) {
				setShowUnitTestLinks(true);
			}

			settings.put("ShowUnitTestCoverage", showUnitTestCoverage);
			// The label provider is told the new state so unit-test state is drawn only while
			// coverage is shown.
			classDetailsLabelProvider.setShowUnitTestState(showUnitTestCoverage);
			classDetailsTreeViewer.refresh();
		}
	}
	
	/**
	 * Replaces the first tree's input while keeping what the user had expanded and selected in
	 * both trees. Restoring works by element equality, so a node whose element is no longer in the
	 * new data is skipped.
	 */
	private void setClassTreeData(List<? extends ITreeElement> classTreeData) {
		
		
		Object[] classExpandedElements = classTreeViewer.getExpandedElements();
		ISelection classSelection = classTreeViewer.getSelection();
		Object[] classDetailsExpandedElements = classDetailsTreeViewer.getExpandedElements();
		ISelection classDetailsSelection = classDetailsTreeViewer.getSelection();
		
		// The details input is cleared first, so no member nodes of the old data remain if the
		// selected class disappears.
		classDetailsTreeViewer.setInput(null);
		
		classTreeViewer.setInput(classTreeData);

		classTreeViewer.setExpandedElements(classExpandedElements);
		// Restoring the class selection fires the selection listener. That resets the details
		// input when the class's details are loaded, before the details expansion and selection
		// are restored below.
		classTreeViewer.setSelection(classSelection);
		
		classDetailsTreeViewer.setExpandedElements(classDetailsExpandedElements);
		classDetailsTreeViewer.setSelection(classDetailsSelection);		
	}
	
	/**
	 * Saves the shown source types as enum names joined by commas, in enum declaration order, for
	 * example "A,B". An empty set saves an empty string.
	 */
	private void saveSourceTypes() {
		
		String sourceTypeSetting = "";
		
		for (SellarixClassSourceType sourceType : sourceTypes) {

			if (!sourceTypeSetting.isEmpty()) {
				sourceTypeSetting += ",";
			}
			
			sourceTypeSetting += sourceType.name();
		}
		
		settings.put("SellarixClassSourceTypes", sourceTypeSetting);		
	}
	
	/**
	 * Rebuilds sourceTypes in place from the comma-separated names. The set is cleared only when
	 * the key exists. Unknown names are skipped. A saved empty string splits into one empty name,
	 * which valueOf rejects, so the set stays empty.
	 */
	private void loadSourceTypes() {
		
		if (settings.get("SellarixClassSourceTypes") != null) {

			sourceTypes.clear();

			String[] sourceTypesStringArray = settings.get("SellarixClassSourceTypes").split(",");
			for (String sourceTypeString : sourceTypesStringArray) {

				try {
					SellarixClassSourceType sourceType = SellarixClassSourceType.valueOf(sourceTypeString);
					sourceTypes.add(sourceType);
				} catch (@SuppressWarnings("unused") IllegalArgumentException e) { 
				} 
			}
		}
	}

	/**
	 * Sets a class's favorite state and redraws the tree. A node from the favorites group is
	 * mapped back to its source class, so the change always targets the source class's state. It
	 * does nothing if the source node cannot be found or is already in the wanted state. Adding
	 * selects the new copy in the favorites group, and removing selects the source node. The
	 * favorites are saved after every change.
	 */
	private void setFavoriteState(ClassTreeElement classTreeElement, boolean isFavorite, boolean updateTree, boolean selectClassAfterUpdate) {
		
		SellarixClass sellarixClass = classTreeElement.getSellarixClass();
		ISelection newSelection = null;
		SellarixClass sourceSellarixClass = null;
		ClassTreeElement sourceClasstreeElement = null;
		
		ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(currentProject);
		if (projectClassData == null) {
			return;
		}
		
		if (sellarixClass.getSource().getSourceType().equals(SellarixClassSourceType.FAVORIT_CLASSES)) {
			
			sourceSellarixClass = projectClassData.getSourceSellarixClassOfFavoriteSellarixClass(sellarixClass);
			sourceClasstreeElement = projectClassData.getClassTreeElement(sourceSellarixClass);
			if (sourceClasstreeElement != null) {
				newSelection = new StructuredSelection(sourceClasstreeElement);
			}
		}
		else
		{
			sourceSellarixClass = sellarixClass;
			sourceClasstreeElement = classTreeElement;
		}
		
		
		// Also covers a favorites copy whose source element is missing from the loaded tree.
		if (sourceClasstreeElement == null || sourceClasstreeElement.isFavorite() == isFavorite)
			return;
		
		if (isFavorite) {
			projectClassData.addClassToFavorites(sourceSellarixClass);
			SellarixClass favoriteSellarixClass = projectClassData.getFavoriteSellarixClass(sourceSellarixClass);
			ClassTreeElement favoriteClassTreeElement = projectClassData.getClassTreeElement(favoriteSellarixClass);
			newSelection = new StructuredSelection(favoriteClassTreeElement);
		}
		else {
			projectClassData.removeClassFromFavorites(sourceSellarixClass);
			newSelection = new StructuredSelection(sourceClasstreeElement);
		}

		// Expansion is kept across the refresh. On an add the favorites group is expanded, so the
		// new copy is visible before it is selected.
		if (updateTree) {
			
			Object[] classExpandedElements = classTreeViewer.getExpandedElements();
			classTreeViewer.refresh(true);
			classTreeViewer.setExpandedElements(classExpandedElements);
			
			if (isFavorite) {
				ClassSourceTypeTreeElement classSourceTypeTreeElement = projectClassData.getFavoriteClassesSourceTypeTreeElement();
				classTreeViewer.setExpandedState(classSourceTypeTreeElement, true);
			}
			
			if (selectClassAfterUpdate && newSelection != null) {
				classTreeViewer.setSelection(newSelection, true);
			}
		}
		
		projectClassData.saveFavorites();
	}
	
	/**
	 * One entry of the parameter style drop-down. Its text and icon come from the enum value.
	 * Running it makes that style current, copies its icon onto the switch action, and saves the
	 * style under its toString value, which initState matches again on the next start.
	 */
	private class ParameterStyleAction extends Action {
		
		private ModiMateEditorUtil.SellarixClassParameterStyle parameterStyle = null;
		
		public ParameterStyleAction(ModiMateEditorUtil.SellarixClassParameterStyle parameterStyle) {
			
			switch (parameterStyle) {
			case SAME_LINE_SINGLE_LINE:
				{
					setText("Same Line / Singel Line");
					setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ps_same_line_single_line.png"));
				}
				break;
			case SAME_LINE_MULTI_LINE:
				{
					setText("Same Line / Multiple Lines");
					setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ps_same_line_multi_line.png"));
				}
				break;
			case NEW_LINE_SINGE_LINE:
				{
					setText("New Line / Single Line");
					setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ps_new_line_singe_line.png"));
				}
				break;
			case NEW_LINE_MULTI_LINE:
				{
					setText("New Line / Multiple Lines");
					
					setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ps_new_line_multi_line.png"));
				}
				break;
			}
			
			this.parameterStyle = parameterStyle;
		}
		
		@Override
		public void run() {
			
			currentParameterStyle = parameterStyle;
			switchParameterStyleAction.setImageDescriptor(getImageDescriptor());
			settings.put("ParameterStyle", parameterStyle.toString());
		}    	
	}
	
	/**
	 * Reacts only when a different project is picked. fetchClasses gets the new name before
	 * currentProject is updated. The editor link then runs with the updated field.
	 */
	protected class ProjectSelectionListener implements IProjectSelectionListener {

		public void projectSelectionChanged(IProjectSelectionEvent event) {
			
			String projectName = event.getProjectName();
			if (!currentProject.equals(projectName)) {
				fetchClasses(projectName);
				currentProject = projectName;
				
				if (linkWithEditor) {
					selectClassFromActiveEditor(false);
				}
			}
		}    	
	}
	
	/**
	 * Takes only whole-project data for the current project. Events for other projects, or events
	 * that name a single class, leave the first tree as it is.
	 */
	protected class ClassTreeDataChangeListener implements IClassTreeDataChangeListener {

		@Override
        public void classTreeDataChanged(IClassTreeDataEvent event) {
			
			if (!currentProject.equals(event.getProjectName()) || (event.getSellarixClass() != null))
				return;
				
			setClassTreeData(event.getData());
        }
    }
	
	/**
	 * Orders nodes first by kind priority, then within a kind. Enum members sort by value. Event,
	 * constructor and method parameters sort by position. Source-type groups sort by enum ordinal.
	 * All others sort by label with case-sensitive compareTo, so "Zeta" sorts before "alpha". A
	 * package, priority 1, always precedes a class, priority 2.
	 */
	private class ClassViewerSorter extends ViewerSorter {
		
	    @Override
	    public int compare(Viewer viewer, Object e1, Object e2) {

	    	// A null element sorts before anything else.
	    	if (e1 == null) 
				return -1;
	    	
	    	if (e2 == null)
	    		return 1;
	    	
	    	Integer prio1 = getPrio(e1);
	    	Integer prio2 = getPrio(e2);
	    	
	    	int result = prio1.compareTo(prio2);
	    	if (result != 0) {
	    		return result;
	    	}

	    	if ((e1 instanceof ClassEnumMemberTreeElement) && (e2 instanceof ClassEnumMemberTreeElement))
	    		return Long.compare(((ClassEnumMemberTreeElement)e1).getSellarixClassEnumMember().getValue(), ((ClassEnumMemberTreeElement)e2).getSellarixClassEnumMember().getValue());

	    	if ((e1 instanceof ClassEventParameterTreeElement) && (e2 instanceof ClassEventParameterTreeElement))
	    		return Integer.compare(((ClassEventParameterTreeElement)e1).getParameter().getPosition(), ((ClassEventParameterTreeElement)e2).getParameter().getPosition());

	    	if ((e1 instanceof ClassConstructorParameterTreeElement) && (e2 instanceof ClassConstructorParameterTreeElement))
	    		return Integer.compare(((ClassConstructorParameterTreeElement)e1).getParameter().getPosition(), ((ClassConstructorParameterTreeElement)e2).getParameter().getPosition());

	    	if ((e1 instanceof ClassMethodParameterTreeElement) && (e2 instanceof ClassMethodParameterTreeElement))
	    		return Integer.compare(((ClassMethodParameterTreeElement)e1).getParameter().getPosition(), ((ClassMethodParameterTreeElement)e2).getParameter().getPosition());

	    	if ((e1 instanceof ClassSourceTypeTreeElement) && (e2 instanceof ClassSourceTypeTreeElement))
	    		return Integer.compare(((ClassSourceTypeTreeElement)e1).getSourceType().ordinal(), ((ClassSourceTypeTreeElement)e2).getSourceType().ordinal());

	    	if ((e1 instanceof ITreeElement) && (e2 instanceof ITreeElement))
	    		return ((ITreeElement)e1).getLabel().compareTo(((ITreeElement)e2).getLabel());

	    	// Two elements that are not tree elements and share a priority are treated as equal.
	    	return 0;
	    }
	    
	    /**
	     * Sets the order of group nodes in the details tree: layers, unit-test classes,
	     * properties, enum members, events, constructors and then methods. All other kinds share
	     * the last priority and fall back to the per-kind comparisons.
	     */
	    private int getPrio(Object element) {
	    	
	    	if (element instanceof PackageTreeElement) 
				return 1;
			
			if (element instanceof ClassTreeElement)
				return 2;
			
			if (element instanceof ClassLayersTreeElement)
				return 3;

			if (element instanceof ClassUnitTestClassesTreeElement)
				return 4;
			
			if (element instanceof ClassPropertiesTreeElement)
				return 5;
			
			if (element instanceof ClassEnumMembersTreeElement)
				return 6;

			if (element instanceof ClassEventsTreeElement)
				return 7;

			if (element instanceof ClassConstructorsTreeElement)
				return 8;

			if (element instanceof ClassMethodsTreeElement)
				return 9;
			
			return 999;
	    }
	}
	
	private class OpenClassFileAction extends Action {    	
		
		protected ClassTreeElement classTreeElement = null;
		
		/**
		 * The label is "Open <class name>". The icon is added only when requested, so layer
		 * entries can be told apart from the main entry.
		 */
		public OpenClassFileAction(ClassTreeElement classTreeElement, boolean addIcon) {
			super(String.format("Open %s", classTreeElement.getSellarixClass().getName()), addIcon ? ModiMatePlugin.getImageDescriptor("icons/16/open_file.gif") : null);
			
			this.classTreeElement = classTreeElement;
		}
		
		@Override
		public void run() {
			openClass(classTreeElement.getSellarixClass());
		}    	
	}
	
	/**
	 * Opens a member's declaring file with the member's text range selected. Offsets are updated
	 * first by the file util. The editor opens only when the start offset is not negative and the
	 * end offset lies strictly after it, so an empty range is never opened.
	 */
	private class OpenClassMemberFileAction extends Action {    	
		
		protected SellarixClassMember sellarixClassMember = null;

		public OpenClassMemberFileAction(SellarixClassMember sellarixClassMember, boolean addIcon) {
			super(String.format("Open Class at \"%s\"", sellarixClassMember.getName()), addIcon ? ModiMatePlugin.getImageDescriptor("icons/16/open_file.gif") : null);
			
			this.sellarixClassMember = sellarixClassMember;
		}
		
		@Override
	    public void run() {	    				
			
			ModiMateFileUtil.getDefault().updateOffset(currentProject, sellarixClassMember, false);
			if (sellarixClassMember.getStartOffset() >= 0 && sellarixClassMember.getEndOffset() > sellarixClassMember.getStartOffset()) {
				ModiMateEditorUtil.getDefault().openFileAtOffset(sellarixClassMember.getDeclaringFile(), sellarixClassMember.getStartOffset(), sellarixClassMember.getEndOffset());
			}
		}
	}
	
	/**
	 * Shows the member's source in a preview dialog that receives the current insert options.
	 * Unlike the open action, it accepts an end equal to the start but requires a declaring file.
	 * If the member cannot be located, a warning is shown instead.
	 */
	private class PreviewClassMemberFileAction extends Action {    	
		
		protected SellarixClassMember sellarixClassMember = null;

		public PreviewClassMemberFileAction(SellarixClassMember sellarixClassMember, boolean addIcon) {
			super(String.format("Preview \"%s\"", sellarixClassMember.getName()), addIcon ? ModiMatePlugin.getImageDescriptor("icons/16/preview.gif") : null);
			
			this.sellarixClassMember = sellarixClassMember;
		}
		
		@Override
	    public void run() {	    				
			
			ModiMateFileUtil.getDefault().updateOffset(currentProject, sellarixClassMember, false);
			if (sellarixClassMember.getDeclaringFile() != null && sellarixClassMember.getStartOffset() >= 0 && sellarixClassMember.getEndOffset() >= sellarixClassMember.getStartOffset()) {
				
				new SourcePreviewDialog(getSite().getShell(), sellarixClassMember, addPackageOnInsert, currentParameterStyle, addParameterComments).open();
			}
			else {
				MessageDialog.openWarning(getSite().getShell(), "Modi Mate", String.format("\"%s\" could not be located", sellarixClassMember.getName()));
			}
		}
	}
	
	/**
	 * Runs the unit tests for one selected node on the progress dialog's worker thread and keeps
	 * the result for the caller. The result stays null when the node matches neither chain below.
	 */
	private class UnitTestRunnable implements IRunnableWithProgress {
		
		protected Object selectedElement = null;
		protected UnitTestResult unitTestResult = null;
		
		public UnitTestRunnable(Object selectedElement) {
			this.selectedElement = selectedElement;
		}
		
		public UnitTestResult getUnitTestResult() { return unitTestResult; }

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			
			monitor.beginTask("Running Unit Tests ...", IProgressMonitor.UNKNOWN);
			
			// The first chain handles packages and classes. A test class runs itself, and any
			// other class runs its linked unit test classes.
			if (selectedElement instanceof PackageTreeElement) {
				UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
				unitTestResult = unitTestRunner.runUnitTestForSellarixClasses(((PackageTreeElement)selectedElement).getUnitTestClasses()); 
			}
			else
				if (selectedElement instanceof ClassTreeElement) {
					SellarixClass sellarixClass = ((ClassTreeElement)selectedElement).getSellarixClass();
					if (sellarixClass.isUnitTestClass()) {
						UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
						unitTestResult = unitTestRunner.runUnitTestForSellarixClass(sellarixClass); 
					}
					else {
						UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
						unitTestResult = unitTestRunner.runUnitTestForSellarixClasses(sellarixClass.getUnitTestClasses());
					}
				}
			
			// The second chain handles method and test-group nodes and is checked after the first.
			// If a node matched both chains, the later assignment would be the one kept.
			if (selectedElement instanceof ClassUnitTestMethodTreeElement) {
				UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
				unitTestResult = unitTestRunner.runUnitTestForSellarixClassMethod(((ClassUnitTestMethodTreeElement)selectedElement).getSellarixClassMethod()); 
			}
			else
				if (selectedElement instanceof ClassMethodTreeElement) {
					UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
					unitTestResult = unitTestRunner.runUnitTestForSellarixClassMethods(((ClassMethodTreeElement)selectedElement).getSellarixClassMethod().getUnitTestMethods()); 
				}
				else
					if (selectedElement instanceof ClassUnitTestClassesTreeElement) {
						UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
						unitTestResult = unitTestRunner.runUnitTestForSellarixClasses(((ClassUnitTestClassesTreeElement)selectedElement).getUnitTestClasses()); 
					}
					else
						if (selectedElement instanceof ClassUnitTestMethodsTreeElement) {
							UnitTestRunner unitTestRunner = new UnitTestRunner(currentProject);
							unitTestResult = unitTestRunner.runUnitTestForSellarixClassMethods(((ClassUnitTestMethodsTreeElement)selectedElement).getUnitTestMethods()); 
						}
		}		
	}
	
	/**
	 * Runs the tests of the first selected node in its bound tree and then presents the result.
	 * The constructor gets the viewer from createActions. The focus-based choice applies only when
	 * no viewer is bound.
	 */
	private class RunUnitTestsAction extends Action {

		private TreeViewer originTreeViewer = null;
		
		public RunUnitTestsAction(TreeViewer originTreeViewer, String title) {
			super(title, ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/ablunit_go.png"));
			
			this.originTreeViewer = originTreeViewer;
		}
		
		@Override
		public void run() {
			
			final TreeViewer treeViewer;
			if (this.originTreeViewer != null) {
				treeViewer = originTreeViewer;
			}
			else
				treeViewer = classDetailsTreeViewer.getControl().isFocusControl() ? classDetailsTreeViewer : classTreeViewer;
			
			IStructuredSelection selection =  (IStructuredSelection)treeViewer.getSelection();			
			Object element = selection.getFirstElement();
			
			// Node kinds without a test run show a warning instead of starting the progress
			// dialog.
			if (!((element instanceof PackageTreeElement) || (element instanceof ClassTreeElement) || (element instanceof ClassUnitTestMethodTreeElement) ||
				(element instanceof ClassMethodTreeElement) ||(element instanceof ClassUnitTestClassesTreeElement) || (element instanceof ClassUnitTestMethodsTreeElement))) {
				
				MessageDialog.openWarning(getSite().getShell(), "Modi Mate", "Unit Tests can not be run for selected elements!");
				return;
			}
			
			UnitTestRunnable unitTestRunnable = new UnitTestRunnable(element);
			
			try {
				new ProgressMonitorDialog(getSite().getShell()).run(true, false, unitTestRunnable);
				
				// A null result means the node matched no runner branch, and the action ends
				// quietly.
				UnitTestResult unitTestResult = unitTestRunnable.getUnitTestResult();
				if (unitTestResult == null) {
					return;
				}
				
				UnitTestRunner.showResultMessages(getSite().getShell(), unitTestResult);
								
				// Unlike the filter run, this checks that the result file exists on disk, not just
				// that its path is non-empty.
				if (unitTestResult.getResultFile().isEmpty() || !(new File(unitTestResult.getResultFile()).exists())) {
					MessageDialog.openWarning(getSite().getShell(), "Modi Mate", "No unit test results have been created!");
				}
				else {
					UnitTestRunner.openUnitTestResultInAblUnitView(unitTestResult.getResultFile());					
				}
				
			} catch (@SuppressWarnings("unused") InvocationTargetException e) {
				e.printStackTrace();
		    } catch (@SuppressWarnings("unused") InterruptedException e) {
		        e.printStackTrace();
		    }
		}    	    	
	}
	
	/**
	 * Follows the editor only while the link is on. For an editor-changed event on a file ending
	 * in ".cls", matched in any case, it selects that class without preloading details.
	 */
	private class ModiOutlineChangeListener implements IModiOutlineChangeListener {
		
		@Override
		public void outlineChanged(IModiOutlineEvent event) {
			
			if (!linkWithEditor) {
				return;
			}

			if (event.getEventType() == ModiOutlineEventType.EDITOR_CHANGED) {
				
				IFile selectedFile = event.getFile();
				if (selectedFile == null || !selectedFile.getName().toLowerCase().endsWith(".cls"))
					return;
				
				selectClassInClassTree(selectedFile.getName(), false);
			}
        }
	}
	
	/**
	 * Fetches a class's members off the UI thread, then updates the details tree on the UI thread.
	 * It always reports OK status.
	 */
	private class FetchClassDetailsJob extends Job {
		
		ClassTreeElement classTreeElement = null;
		
		public FetchClassDetailsJob (ClassTreeElement classTreeElement) {
			super("Fetch Class details");
			
			this.classTreeElement = classTreeElement;
		}

		@Override
		public IStatus run(IProgressMonitor monitor) { 
			
			// Reads currentProject when the job runs, not when it was scheduled.
			final List<? extends ITreeElement> classTreeElementDetails = ClassDataManager.getDefault().getClassDetailsTreeData(currentProject, classTreeElement.getSellarixClass());
			
			classTreeViewer.getControl().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					// A class whose parent is a layers group is a node inside the details tree. It
					// is refreshed in place so its fetched members appear under it. Any other
					// class replaces the whole details input.
					if (classTreeElement.getParent() instanceof ClassLayersTreeElement) {
						classDetailsTreeViewer.refresh(classTreeElement);
					}
					else
						classDetailsTreeViewer.setInput(classTreeElementDetails);
				}
			});
			
			return Status.OK_STATUS;
		}
	}
}
