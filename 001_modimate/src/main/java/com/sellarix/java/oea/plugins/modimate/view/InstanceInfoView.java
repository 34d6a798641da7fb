/*
 * Shows the configuration tree of one OpenEdge instance in a workbench view and keeps it in step
 * with the toolbar toggles, a workspace file chooser or the active editor. Every reload is a
 * RefreshInstanceInfoJob that resolves a project and an instance name, then calls
 * refreshInstanceInfo on a job thread. refreshInstanceInfo builds an InstanceConfigRequest from
 * the current toggle flags and fetches the tree from InstanceInfoDataManager. setTreeContent hands
 * both the loading placeholder and the result to the UI thread. The toggle states live in a
 * dialog-settings section, and a PartListener is registered only while "link with editor" is on.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.LoadingTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.instanceinfo.ConfigTreeDisplayMode;
import com.sellarix.java.oea.plugins.modimate.model.instanceinfo.ConfigTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.instanceinfo.ConfigTreeNodeType;
import com.sellarix.java.oea.plugins.modimate.model.instanceinfo.InstanceConfigRequest;
import com.sellarix.java.oea.plugins.modimate.model.instanceinfo.InstanceInfoDataManager;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateEditorUtil;
import com.sellarix.java.oea.plugins.modimate.util.parepository.PaRepository;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;
import org.eclipse.ui.part.ViewPart;

/**
 * createPartControl must run before any action or job uses treeViewer, since most of the code
 * reads the field without a null check.
 */
public class InstanceInfoView extends ViewPart {

	/**
	 * Section "OutlineView" of the plugin's dialog settings. It stores the four toggle states
	 * under the "InstInfo..." and "LinkInstInfoViewWithEditor" keys, which are written by the
	 * actions and read back by initState.
	 */
	private IDialogSettings settings = null;
	private TreeViewer		treeViewer = null;

	private IAction toggleShowUsageAction 				= null;
	private IAction toggleShowMenuItemAction 			= null;
	private IAction toggleShowOnlyConfigElementsAction 	= null;
	private IAction refreshAction 						= null;

	private IAction toggleLinkWithEditorAction 			= null;
	private IAction openInstanceInfoAction 				= null;
	private IAction copyElementNameAction               = null;
	private IAction openInstanceFileAction              = null;
	
	private IAction expandAllAction                     = null;
	private IAction expandAllChildrenAction             = null;
	private IAction collapseAllAction                   = null;
	private IAction collapseAllChildrenAction           = null;	

	/**
	 * The three display flags are read only when createRequest builds a request, so a change takes
	 * effect on the next scheduled refresh job.
	 */
	private boolean showUsage 					= false;
	private boolean showMenuItems				= false;
	private boolean showOnlyConfigElements		= false;
	
	/**
	 * Kept in step with partListener by setLinkWithEditor. While it is true the listener is
	 * registered, and while it is false partListener is null.
	 */
	private boolean linkWithEditor 				= false;

	private IAction linkWithEditorOnceAction 	= null;
	private PartListener partListener 			= null;

	/**
	 * A one-element list holding a LoadingTreeElement. It is built once in the constructor and
	 * shown as the tree input while a fetch is running.
	 */
	private List<ITreeElement> loadingTreeContent = new ArrayList<ITreeElement>();
	
	/**
	 * Written only on the UI thread by setTreeContent, together with the tree input. Refresh reads
	 * them to reload the same instance, and both become null when the tree is cleared.
	 */
	private IOpenEdgeProject currentProject = null;
	private String currentInstanceName = "";
	
	/**
	 * Rule of the refresh jobs: they run one at a time, in the order they were scheduled, so the
	 * refresh asked for last is the one that the tree shows.
	 */
	private final ISchedulingRule refreshRule = new ISchedulingRule() {
		@Override
		public boolean contains(ISchedulingRule rule) {
			// The rule contains only itself, so a job holding it cannot start a nested rule of
			// another kind.
			return rule == this;
		}

		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			return rule == this;
		}
	};
	
	/**
	 * Every part event goes to workbenchPartChanged, which compares the page's active editor with
	 * the last one seen. Several events for the same editor therefore cause at most one reload.
	 */
	private class PartListener implements IPartListener2  {

		private IEditorPart currentEditor = null;
		
		
		/**
		 * Reads the active editor of the event's page, not the part that fired the event. A job is
		 * scheduled only when that editor differs from currentEditor, and a null editor clears the
		 * tree straight away without a job.
		 */
		private void workbenchPartChanged(IWorkbenchPartReference partRef, ModiOutlineEventType eventType)  {
			IEditorPart editor = partRef.getPage().getActiveEditor();
			if(editor != currentEditor)  {
				currentEditor = editor;
				if(editor == null)  {
				    setTreeContent(null, null, null);
				}  else  {
					new RefreshInstanceInfoJob(editor).schedule();
				}
			}
		}
		
		@Override
		public void partActivated(IWorkbenchPartReference partRef)  {
			workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}

		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef)  {
			workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}

		@Override
		public void partClosed(IWorkbenchPartReference partRef)  {
			// getPart(false) does not restore a part that was never created, so closing such a
			// part gives null here and the tree is left as it is.
			IEditorPart editor = partRef.getPart(false) == null ? null : partRef.getPart(false).getAdapter(IEditorPart.class);
            // The tree is cleared at once when the shown editor closes. The call below then
            // compares the page's new active editor against the closed one, so it schedules a
            // reload when another editor takes over, or clears again when none is left.
            if(editor != null && editor == currentEditor)  {
                setTreeContent(null, null, null);
            }
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}

		@Override
		public void partDeactivated(IWorkbenchPartReference partRef)  {
			workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}

		@Override
		public void partOpened(IWorkbenchPartReference partRef)  {
			workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}

		@Override
		public void partHidden(IWorkbenchPartReference partRef)  {
			workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}

		@Override
		public void partVisible(IWorkbenchPartReference partRef)  {
			workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}

		@Override
		public void partInputChanged(IWorkbenchPartReference partRef)  {
			workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
		}
	}
	

	/**
	 * The loading placeholder is added here once, and the same list instance is reused for every
	 * refresh.
	 */
	public InstanceInfoView() {
        this.settings = ModiMatePlugin.getDefault().getDialogSettings();
        this.settings = DialogSettings.getOrCreateSection(this.settings, "OutlineView");
        this.loadingTreeContent.add(new LoadingTreeElement());
	}

	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		final int treeStyle = SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;

		this.treeViewer = new TreeViewer(parent, treeStyle);
        // Hash lookup speeds up mapping elements to tree items, which relies on the tree elements
        // having consistent equals and hashCode.
        this.treeViewer.setUseHashlookup(true);
		final Tree tree = this.treeViewer.getTree();
		tree.setHeaderVisible(false);
		tree.setLinesVisible(false);
		this.treeViewer.setSorter(new InstanceInfoSorter());
        this.treeViewer.setContentProvider(new TreeContentProvider());
        this.treeViewer.setLabelProvider(new ModiDelegatingStyledCellLabelProvider(new InstanceInfoTreeLabelProvider()));
        // Double-click toggles a node that has children: an expanded node collapses with all its
        // descendants, while a collapsed one opens only one level. Leaves are ignored.
        this.treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            
            @Override
            public void doubleClick(DoubleClickEvent event) {
                IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                if(selection == null || selection.isEmpty()) {
                    return;
                }
                
                Object sel = selection.getFirstElement();
                
                ITreeContentProvider provider = (ITreeContentProvider)treeViewer.getContentProvider();
                if(!provider.hasChildren(sel)) {
                    return;
                }
                
                if(treeViewer.getExpandedState(sel)) {
                    treeViewer.collapseToLevel(sel, TreeViewer.ALL_LEVELS);
                    
                } else {
                    treeViewer.expandToLevel(sel, 1);
                }
            }
        });
        // SWT reports letter keys as lowercase characters. Because stateMask must equal CTRL
        // exactly, Ctrl+Shift+C or Ctrl+Alt+C does not copy.
        tree.addKeyListener(new KeyListener() {
            
            @Override
            public void keyReleased(KeyEvent e) {}
            
            @Override
            public void keyPressed(KeyEvent e) {
                if(e.keyCode == 'c' && e.stateMask == SWT.CTRL) {
                    copyElementNameAction.run();
                }
            }
        });
        
		// The actions are created first because the toolbar, the context menu and initState all
		// use them. initState skips any action that is still null.
		this.createActions();
		this.createMenu(this.getViewSite().getActionBars().getMenuManager());
		this.createToolbar(this.getViewSite().getActionBars().getToolBarManager());
		this.createContextMenu();
		
		this.initState();
	}

	@Override
	public void setFocus() {
		if(this.treeViewer != null) {
		    this.treeViewer.getControl().setFocus();
		}		
	}
	
	@Override
	public void dispose() {
		// The part listener of "link with editor" must not outlive the view's tree.
		setLinkWithEditor(false);
	}

	/**
	 * A flag keeps its default of false when its key has never been stored, because settings.get
	 * returns null for a missing key.
	 */
	private void initState() {
		// restore the state from the stored settings
		if(this.toggleShowUsageAction != null) {
			if(this.settings.get("InstInfoShowUsage") != null) {
				showUsage = this.settings.getBoolean("InstInfoShowUsage");
			}
			this.toggleShowUsageAction.setChecked(showUsage);
		}
		
		if(this.toggleShowMenuItemAction != null) {
            if(this.settings.get("InstInfoShowMenuItems") != null) {
                this.showMenuItems = this.settings.getBoolean("InstInfoShowMenuItems");
            }
            this.toggleShowMenuItemAction.setChecked(this.showMenuItems);
        }
		
		if(this.toggleShowOnlyConfigElementsAction != null) {
		    if(this.settings.get("InstInfoShowOnlyConfigElements") != null) {
		        this.showOnlyConfigElements = this.settings.getBoolean("InstInfoShowOnlyConfigElements");
            }
            this.toggleShowOnlyConfigElementsAction.setChecked(this.showOnlyConfigElements);
        }
		
		if(this.toggleLinkWithEditorAction != null) {
		    if(this.settings.get("LinkInstInfoViewWithEditor") != null) {
                // setLinkWithEditor registers the part listener, but that listener reacts only to
                // later part events. The check below therefore loads the active editor's instance
                // once at startup.
                this.setLinkWithEditor(this.settings.getBoolean("LinkInstInfoViewWithEditor"));
            }
		    this.toggleLinkWithEditorAction.setChecked(this.linkWithEditor);
		    
		    if(this.linkWithEditor) {
		        new RefreshInstanceInfoJob().schedule();
		    }
		}
	}
	
	private void createToolbar(IToolBarManager toolbarManager) {
		if(toolbarManager == null)
			return;

		toolbarManager.add(this.openInstanceInfoAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(this.toggleShowOnlyConfigElementsAction);
		toolbarManager.add(this.toggleShowMenuItemAction);
		toolbarManager.add(new Separator());		
		toolbarManager.add(this.toggleShowUsageAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(this.expandAllAction);
		toolbarManager.add(this.collapseAllAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(this.refreshAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(this.linkWithEditorOnceAction);
		toolbarManager.add(this.toggleLinkWithEditorAction);		
	}

	private void createMenu(IMenuManager menuManager) {
	}

	/**
	 * With remove-all-when-shown set, the menu is emptied before each showing and fillContextMenu
	 * rebuilds it from the selection at that moment.
	 */
	private void createContextMenu() {
		final MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager menuManager) {
				fillContextMenu(menuManager);
			}
		});
		final Menu menu = menuManager.createContextMenu(this.treeViewer.getControl());
		this.treeViewer.getControl().setMenu(menu);
	}

    /**
	 * Create the actions.
	 */
	private void createActions() {
		// Each display toggle stores its new state and reloads from the active editor. It does not
		// reload the instance last picked through Select Instance.
		this.toggleShowUsageAction = new Action("Show Instance Usage", Action.AS_CHECK_BOX) {
		    @Override
			public void run() {
		        showUsage = this.isChecked();
				settings.put("InstInfoShowUsage", showUsage);
				new RefreshInstanceInfoJob().schedule();
			}
		};
		this.toggleShowUsageAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/trace_dependents.png"));

		
		// Reloads the instance currently shown. After the tree has been cleared both fields are
		// null, so it falls back to the active editor's instance.
		this.refreshAction = new Action("Refresh", ModiMatePlugin.getImageDescriptor("icons/16/refresh.gif")) {
		    @Override
		    public void run() {
		        if(currentProject != null && currentInstanceName != null) {
		            new RefreshInstanceInfoJob(currentProject, currentInstanceName).schedule();
		        } else {
		            new RefreshInstanceInfoJob().schedule();
		        }
		    }
		};
		this.toggleShowMenuItemAction = new Action("Show Menu Items", Action.AS_CHECK_BOX) {
		    @Override
            public void run() {
		        showMenuItems = this.isChecked();
                settings.put("InstInfoShowMenuItems", showMenuItems);
                new RefreshInstanceInfoJob().schedule();
            }		    
		};
		this.toggleShowMenuItemAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/menu.png"));
		
		this.toggleShowOnlyConfigElementsAction = new Action("Show Only Configuration Elements", Action.AS_CHECK_BOX) {
            @Override
            public void run() {
                showOnlyConfigElements = this.isChecked();
                settings.put("InstInfoShowOnlyConfigElements", showOnlyConfigElements);
                new RefreshInstanceInfoJob().schedule();
            }
        };
        this.toggleShowOnlyConfigElementsAction.setImageDescriptor(ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/wrench.png"));
        
	    // Loads the active editor's instance once, without turning on the listener for later
	    // editor changes.
	    this.linkWithEditorOnceAction = new Action("Load Editor Instance Info", ModiMatePlugin.getImageDescriptor("icons/16/link_to_editor_once.gif")) {
	        @Override
	        public void run() {
	            new RefreshInstanceInfoJob().schedule();
	        }
	    };

	    // Stores the new state after setLinkWithEditor has applied it. Turning linking on also
	    // loads the active editor's instance at once, because the listener only sees later
	    // changes.
	    this.toggleLinkWithEditorAction = new Action("Link with editor", Action.AS_CHECK_BOX) {
	        @Override
	        public void run() {
	            setLinkWithEditor(this.isChecked());
	            settings.put("LinkInstInfoViewWithEditor", linkWithEditor);
	            if(linkWithEditor) {
	                new RefreshInstanceInfoJob().schedule();
	            }
	        }
	    };
	    this.toggleLinkWithEditorAction.setImageDescriptor(ModiMatePlugin.getImageDescriptor("icons/16/link_to_editor.gif"));
	    
	    // Copies the reference name of the first selected ConfigTreeElement to the system
	    // clipboard through AWT. Any other element, or an empty name, leaves the clipboard
	    // unchanged. The tree's key listener runs this action for Ctrl+C.
	    this.copyElementNameAction = new Action("Copy Name", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/copy_edit.png")) {
            @Override
            public void run() {
                IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
                Object element = selection.getFirstElement();
                
                String text = "";
                if(element instanceof ConfigTreeElement) {
                    ConfigTreeElement treeElement = (ConfigTreeElement)element;
                    text = treeElement.getNode().getReferenceName();
                }
                
                if(!text.isEmpty()) {
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    Transferable transferable = new StringSelection(text);
                    clipboard.setContents(transferable, null);
                }
            }            
        };
        this.copyElementNameAction.setAccelerator(SWT.CTRL | 'C');
        
        // Opens the file of the instance named by the selected node's reference name, within that
        // node's project, through openInstance.
        this.openInstanceFileAction = new Action("Open Instance File", ModiMatePlugin.getImageDescriptor("icons/16/open_file.gif")) {
            @Override
            public void run() {
                IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
                Object element = selection.getFirstElement();
                
                if(element instanceof ConfigTreeElement) {
                    ConfigTreeElement configTreeElement = (ConfigTreeElement)element;
                    
                    InstanceInfoView.this.openInstance(configTreeElement.getProject(), configTreeElement.getNode().getReferenceName());
                }
            }
        };
        
        this.expandAllAction = new Action("Expand all", ModiMatePlugin.getImageDescriptor("icons/16/expandall.gif")) {
            @Override
            public void run() {
                if(treeViewer != null) {
                    treeViewer.expandAll();
                }
            }
        };
        // Unlike double-click, this expands every level below the first selected element.
        this.expandAllChildrenAction = new Action("Expand all children", ModiMatePlugin.getImageDescriptor("icons/16/expandall.gif")) {
            @Override
            public void run() {
                IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
                if(selection == null || selection.isEmpty()) {
                    return;
                }
                
                Object element = selection.getFirstElement();
                ITreeContentProvider provider = (ITreeContentProvider)treeViewer.getContentProvider();
                if(provider.hasChildren(element)) {
                    treeViewer.expandToLevel(element, TreeViewer.ALL_LEVELS);
                }
            }
        };
        this.collapseAllAction = new Action("Collapse all", ModiMatePlugin.getImageDescriptor("icons/16/collapseall.gif")) {
            @Override
            public void run() {
                treeViewer.collapseAll();
            }
        };
        // Collapses the selected element together with all its descendants. Leaves are skipped,
        // because collapsing them has no effect.
        this.collapseAllChildrenAction = new Action("Collapse all children", ModiMatePlugin.getImageDescriptor("icons/16/collapseall.gif")) {
            @Override
            public void run() {
                IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
                if(selection == null || selection.isEmpty()) {
                    return;
                }
                
                Object element = selection.getFirstElement();
                ITreeContentProvider provider = (ITreeContentProvider)treeViewer.getContentProvider();
                if(provider.hasChildren(element)) {
                    treeViewer.collapseToLevel(element, TreeViewer.ALL_LEVELS);
                }
            }
        };
	
        // Offers a single-choice dialog over all workspace files. The chosen file's project is
        // converted to an OpenEdge project, and the job reduces the file's full path to its last
        // segment, for example "/P/src/Order" becomes the instance name "Order".
        this.openInstanceInfoAction = new Action("Select Instance", ModiMatePlugin.getDefault().getImageRegistry().getDescriptor("16/folder_database.png")) {
            @Override
            public void run() {
                FilteredResourcesSelectionDialog dialog = new FilteredResourcesSelectionDialog(getWindow().getShell(),
                                                                                               false,
                                                                                               ResourcesPlugin.getWorkspace().getRoot(),
                                                                                               IResource.FILE);
                dialog.setTitle("Select Instance");
                dialog.setMessage("Choose an instance file from the workspace:");
                
                if(dialog.open() == Window.OK) {
                    Object result = dialog.getFirstResult();
                    if(result instanceof IFile) {
                        IFile file = (IFile)result;
                        new RefreshInstanceInfoJob(OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file.getProject()), file.getFullPath()).schedule();
                    }
                }
            }
        };
	}
	
	/**
	 * Builds the menu in three groups: expand/collapse for nodes with children, Open Instance File
	 * for instance-like node types, and Copy Name for any ConfigTreeElement. A separator is added
	 * only when the menu already has entries, so the menu never begins with one.
	 */
	private void fillContextMenu(IMenuManager menuManager) {
	    IStructuredSelection selection = (IStructuredSelection)this.treeViewer.getSelection();
	    if(selection == null || selection.isEmpty()) {
	        return;
	    }
	    
	    Object element = selection.getFirstElement();
        ITreeContentProvider provider = (ITreeContentProvider)this.treeViewer.getContentProvider();
        if(provider.hasChildren(element)) {
            menuManager.add(this.expandAllChildrenAction);
            menuManager.add(this.collapseAllChildrenAction);
        }
        
        if(element instanceof ConfigTreeElement) {
            ConfigTreeElement treeElement = (ConfigTreeElement)element;
            
            final ConfigTreeNodeType nodeType = treeElement.getNode().getNodeType();
            // Only these five node types lead to an instance of their own, so only they get the
            // Open Instance File entry.
            if(nodeType == ConfigTreeNodeType.CONTAINER_INSTANCE ||
               nodeType == ConfigTreeNodeType.CHILD_INSTANCE ||               
               nodeType == ConfigTreeNodeType.ATTACHED_SMART_OBJECT ||
               nodeType == ConfigTreeNodeType.INSTANCE_CLASS || nodeType == ConfigTreeNodeType.INSTANCE_LISTENER) {
                
                if(!menuManager.isEmpty()) {
                    menuManager.add(new Separator());
                }
                menuManager.add(this.openInstanceFileAction);
            }
            
            if(!menuManager.isEmpty()) {
                menuManager.add(new Separator());
            }
            menuManager.add(this.copyElementNameAction);
        }
	}
	
	/**
	 * The short instance name is turned into a qualified name through the project's PaRepository,
	 * and that file is then opened on the project's propath.
	 */
	protected void openInstance(IOpenEdgeProject project, String instanceName)  {
	    String qualifiedName = new PaRepository(project).getQualifiedInstanceName(instanceName);
	    ModiMateEditorUtil.getDefault().openPropathFile(project.getName(), qualifiedName);
	}
	
	protected IWorkbenchWindow getWindow() {
		return this.getSite().getWorkbenchWindow();
	}
		
	/**
	 * Switch to 'link With Editor' mode.
	 */
	protected void setLinkWithEditor(boolean linkWithEditor) {
		if(linkWithEditor == this.linkWithEditor) {
			return;
		}
		this.linkWithEditor = linkWithEditor;

		// setup a listener if we are interested
		if (linkWithEditor == true && this.partListener == null) {
			this.partListener = new PartListener();
			this.getWindow().getPartService().addPartListener(this.partListener);
		}
		else if (linkWithEditor == false && this.partListener != null) {
			this.getWindow().getPartService().removePartListener(this.partListener);
			this.partListener = null;
		}
	}
	

	/**
	 * Runs on the refresh job's thread. A null project or an empty instance name clears the tree.
	 * Otherwise the placeholder is posted first and the blocking fetch runs after it, so the UI
	 * thread receives the loading list before the result.
	 */
	protected void refreshInstanceInfo(IOpenEdgeProject project, String instanceName, IProgressMonitor monitor) {
	    if(project == null) {
	        setTreeContent(null, null, null);
	        return;
	    }
	    
	    if(instanceName == null || instanceName.isEmpty()) {
            setTreeContent(null, null, null);
            return;
        }
	    
	    // Both setTreeContent calls post to the UI thread in order. The placeholder therefore
	    // never replaces the fetched data, even when the fetch returns at once.
	    setTreeContent(project, instanceName, this.loadingTreeContent);
	    InstanceConfigRequest request = this.createRequest(instanceName);
	    setTreeContent(project, instanceName, InstanceInfoDataManager.getDefault().fetchInstanceInfo(project, request, monitor));
	}
	
	/**
	 * Set the content that should be displayed by the tree, asynchronously on the UI thread.
	 * @param data
	 */
	private void setTreeContent(final IOpenEdgeProject project, final String instanceName, final List<? extends ITreeElement> data) {
	    Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // The view may have been closed while the fetch ran.
                if(treeViewer.getControl().isDisposed()) {
                    return;
                }
                treeViewer.setInput(data);
                if(data != null) {
                    Object[] selectedElements = new Object[data.size()];
                    data.toArray(selectedElements);
                    treeViewer.setExpandedElements(selectedElements);
                }
                currentProject = project;
                currentInstanceName = instanceName;
            }
        });        
	}

	/**
	 * Sorts the configuration tree elements by their display order.
	 */
	private class InstanceInfoSorter extends ViewerSorter {

		public InstanceInfoSorter() {
			super();
		}
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
		    // A null element sorts before any other element.
		    if(e1 == null) {
		        return -1;
		    }
		    
		    if(e2 == null) {
		        return 1;
		    }
		    
		    // sort tree elements by their display order
			if(e1 instanceof ConfigTreeElement && e2 instanceof ConfigTreeElement) {
			    ConfigTreeElement t1 = (ConfigTreeElement)e1;
			    ConfigTreeElement t2 = (ConfigTreeElement)e2;
			    
			    // Long.compare avoids the overflow that subtracting two long orders and casting
			    // the result to int could cause. For example, orders 3 and 7 give -1, so order 3
			    // is shown first.
			    return Long.compare(t1.getNode().getDisplayOrder(), t2.getNode().getDisplayOrder());
			}

			return 0;
		}
	}
	
	/**
	 * The request is a snapshot of the flags at the moment the job runs. showUsage chooses Usage
	 * mode, and otherwise Configuration mode is used. The two colours are read as ints from the
	 * plugin preference store, which returns 0 for an unset key.
	 */
	private InstanceConfigRequest createRequest(String instanceName) {
	    InstanceConfigRequest request = new InstanceConfigRequest();
	    
	    request.setInstanceName(instanceName);
	    request.setShowMenuItems(this.showMenuItems);
	    request.setShowOnlyConfigElements(this.showOnlyConfigElements);
	    request.setDisplayMode(this.showUsage ? ConfigTreeDisplayMode.Usage : ConfigTreeDisplayMode.Configuration);
	    
	    IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();
	    request.setConfigElementColor(preferenceStore.getInt("InstInfoConfigElementColor"));
	    request.setConfigElementParentColor(preferenceStore.getInt("InstInfoConfigElementParentColor"));
	    
	    return request;	    
	}

	/**
	 * The constructors chain: the no-argument one uses the active editor, the editor one takes
	 * that editor's project and path, and the path one keeps only the last path segment, or ""
	 * when the path is null. An instance name of "" makes refreshInstanceInfo clear the tree.
	 */
	private class RefreshInstanceInfoJob extends Job {

	    IOpenEdgeProject project = null;
	    String instanceName = "";
	    
	    public RefreshInstanceInfoJob() {
	        // The active editor is read when the job is created, on the caller's thread, not when
	        // the job runs. A later editor switch therefore does not change what this job loads.
	        this(ModiMateTools.getActiveEditor(getWindow()));
	    }
	    
	    public RefreshInstanceInfoJob(IEditorPart editor) {
	        this(ModiMateTools.getOpenEdgeProject(editor), ModiMateTools.getPath(editor));
	    }
	    
	    public RefreshInstanceInfoJob(IOpenEdgeProject project, IPath path) {
	        this(project, path != null ? path.lastSegment() : "");
	    }
	    
	    public RefreshInstanceInfoJob(IOpenEdgeProject project, String instanceName) {
	        super("Refresh Instance Info");
	        // All refresh jobs share refreshRule, so they never run at the same time, and their
	        // tree updates cannot interleave.
	        setRule(refreshRule);
	        this.project = project;
	        this.instanceName = instanceName;
	    }
	    
        @Override
        protected IStatus run(IProgressMonitor monitor) {
            // Returns OK even when the tree was only cleared, so a missing project or name does
            // not show up as a job failure.
            refreshInstanceInfo(this.project, this.instanceName, monitor);
            
            return Status.OK_STATUS;
        }
	}
}
