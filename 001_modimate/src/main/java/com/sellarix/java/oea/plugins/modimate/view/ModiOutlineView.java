/*
 * Shows an outline tree of modifications, user exits, text searches and related elements for the
 * active editor, and uses that tree to move around in the editor. The tree content is not built
 * here: the view asks ModiDataManager to refresh outline data, and the manager calls back through
 * ModiOutlineChangeListener, which sets the tree input and restores expansion and selection for
 * each editor path. Tree selections go to ModiSelectionManager, which reveals occurrences in the
 * editor. While "Link with editor" is on, cursor moves in the editor come back in through
 * ModiSelectionChangeListener, and the ignoreSelectionChange flag stops this loop from feeding
 * itself. Toggle states persist in an "OutlineView" dialog settings section, which initState reads
 * once after createActions has built the actions.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.TextSearch;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchInstance;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchType;
import com.sellarix.java.oea.plugins.modimate.model.TodoRoot;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.UserExitType;
import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;
import com.sellarix.java.oea.plugins.modimate.refactoring.AdditionalUIFieldImporter;
import com.sellarix.java.oea.plugins.modimate.refactoring.LegacyModificationConverter;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateEditorUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class ModiOutlineView extends ViewPart {
	/**
	 * Holds the "OutlineView" section of the plugin dialog settings. Each toggle action writes its
	 * key here as soon as it runs, and initState reads the keys back; a key never written leaves
	 * the field default in place.
	 */
	private IDialogSettings settings = null;
	/**
	 * When true, outlineChanged expands root elements that are new compared with the element list
	 * last shown for the same editor path (see expandRootNodes).
	 */
	private boolean autoExpandRootNodes = true;

	private FilteredTree filteredTree = null;
	private TreeViewer treeViewer = null;

	private IAction toggleLinkWithEditorAction = null;
	private IAction toggleTrimSearchResultsAction = null;
	private IAction toggleModHeadersAction = null;
	private IAction toggleEmptyUserExitsAction = null;
	private IAction toggleUserExitModificationsAction = null;
	private IAction toggleGridAction = null;
	private IAction autoExpandRootNodesAction = null;
	private IAction refreshAction = null;
	private IAction convertLegacyModificationAction = null;
	private IAction ImportAdditionalUIFieldsAction = null;
	private IAction findAction = null;
	private IAction findPrevAction = null;
	private IAction findNextAction = null;
	private IAction editFindAction = null;
	private IAction removeAction = null;
	private IAction expandAllAction = null;
	private IAction expandAllChildrenAction = null;
	private IAction collapseAllAction = null;
	private IAction collapseAllChildrenAction = null;
	private IAction showStartAction = null;
	private IAction showEndAction = null;
	private IAction filterAction = null;
	private IAction multiFindFromEditorAction = null;
	/**
	 * Also run by the Ctrl+c key handler on the tree, not only from the context menu.
	 */
	private IAction copyOutlineElementNameToClipboard = null;
	/**
	 * The three "FromEditor" actions act on the modification at the editor cursor and check its
	 * type; the multi-find action groups them in its drop-down menu.
	 */
	private IAction findModiTaskFromEditorInBCSction = null;
  private IAction findModiDocumentsFromEditorInBCSAction = null;
  private IAction findCaseFromEditorInSNow = null;
  /**
   * The three "FromTree" actions act on the first selected tree element and do not check its type;
   * fillContextMenu offers only the ones that suit the selected modification's type name.
   */
  private IAction findModiTaskFromTreeInBCSAction = null;
  private IAction findModiDocumentsFromTreeInBCSAction = null;
  private IAction findCaseFromTreeInSNow = null;

	/**
	 * Registered with ModiDataManager for the life of the view; its outlineChanged callback is the
	 * only place where the tree input is set.
	 */
	private ModiOutlineChangeListener modiOutlineChangeListener = null;
	/**
	 * Created always, but registered with ModiSelectionManager only while linkWithEditor is true;
	 * the toggle action adds and removes it.
	 */
	private ModiSelectionChangeListener modiSelectionChangeListener = null;
	/**
	 * Shared by the viewer filter list and by the pattern filter in createPartControl, whose
	 * isLeafMatch reads isShowUserExitModifications from it.
	 */
	private ModiOutlineViewerFilter modiOutlineViewerFilter = null;

	/**
	 * Default is off; initState replaces it with the stored "LinkWithEditor" value before
	 * createPartControl decides whether to register the selection listener.
	 */
	private boolean linkWithEditor = false;
	/**
	 * Passed on to the description column label provider, which does the actual trimming.
	 */
	private boolean trimSearchResults = true;
	/**
	 * Set to true only inside try/finally blocks around selections the view sets itself, so
	 * SelectionChangedListener does not move the editor cursor back.
	 */
	private boolean ignoreSelectionChange = false; // Do not fire a selection change event when updating the selection because of an editor switch.

	/**
	 * Kept as a field so initState and the trim toggle can reconfigure it after the column has
	 * been created.
	 */
	private ModiOutlineDescriptionColumnLabelProvider modiOutlineDescriptionColumnLabelProvider = null;

	/**
	 * Passed to getNextOccurrence so find next and find previous step only between text search
	 * hits and skip other occurrence kinds.
	 */
	private TextSearchOccurrenceTester textSearcOccurrenceTester = new TextSearchOccurrenceTester();

	/**
	 * Accepts only TextSearchOccurrence instances; every other outline occurrence is rejected.
	 */
	private static class TextSearchOccurrenceTester implements ModiSelectionManager.OccurrenceTester {
		@Override
		public boolean test(IOutlineOccurrence occurrence) {
			return occurrence instanceof TextSearchOccurrence;
		}
	}

	/**
	 * getOrCreateSection returns the existing "OutlineView" section or adds an empty one, so
	 * values written in an earlier session are found again by initState.
	 */
	public ModiOutlineView() {
		// Initialize settings
		this.settings = ModiMatePlugin.getDefault().getDialogSettings();
		this.settings = DialogSettings.getOrCreateSection(this.settings, "OutlineView");
	}

	@Override
	public void createPartControl(Composite parent) {
		class ModiFilteredTree extends PatternFilter {
			@Override
			public boolean isLeafMatch(Viewer viewer, Object element) {
				if (element instanceof TodoRoot || element instanceof ModificationType || element instanceof UserExitType) {
					return false;
				}
				else if (element instanceof ModificationOccurrence) {
					ModificationOccurrence mo = (ModificationOccurrence)element;

					// Hide modifications inside user exits if not enabled in the filter
					if (!modiOutlineViewerFilter.isShowUserExitModifications()) {
						// This check comes before the text match, so a nested modification stays
						// hidden even when its name matches the filter text.
						if (mo.getParent() instanceof UserExitOccurrence) {
							return false;
						}
					}

					if (super.isLeafMatch(viewer, element) || wordMatches(mo.getModification().getName())) {
						return true;
					}
					return false;
				}
				else if (element instanceof IOutlineElement) {
					IOutlineElement oe = (IOutlineElement)element;
					return wordMatches(oe.getLabel());
				}
				// Objects that are not outline elements never match.
				return false;
			}
		}

		this.filteredTree = new FilteredTree(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, new ModiFilteredTree(), true);
		this.treeViewer = this.filteredTree.getViewer();
		// Hash lookup lets setSelection, setExpandedState and setExpandedElements find tree items
		// from model objects quickly; it relies on the elements' equals and hashCode being
		// consistent.
		this.treeViewer.setUseHashlookup(true);

		this.modiOutlineViewerFilter = new ModiOutlineViewerFilter();
		this.modiOutlineViewerFilter.setElementFilter(new ModiOutlineElementFilter());

		// With pre-check filters on, the viewer applies its filters when deciding whether an
		// element can be expanded, so a node whose children are all filtered out shows no expand
		// arrow.
		this.treeViewer.setExpandPreCheckFilters(true);

		// This viewer filter applies the show-headers, empty-user-exit and user-exit-modification
		// toggles; the pattern filter installed by FilteredTree runs beside it.
		this.treeViewer.addFilter(modiOutlineViewerFilter);
		Tree tree = this.treeViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(false);

		// Enables tooltips supplied by the column label providers.
		ColumnViewerToolTipSupport.enableFor(this.treeViewer);

		// Several handlers cast the content provider to ITreeContentProvider, which depends on
		// this provider.
		this.treeViewer.setContentProvider(new ModiOutlineContentProvider());

		// Create outline columns
		TreeViewerColumn treeViewerColumn1 = new TreeViewerColumn(this.treeViewer, SWT.LEFT);
		treeViewerColumn1.setLabelProvider(new ModiDelegatingStyledCellLabelProvider(new TreeColumnLabelProvider()));
		TreeColumn treeColumn1 = treeViewerColumn1.getColumn();
		treeColumn1.setAlignment(SWT.LEFT);
		treeColumn1.setText("Element");
		treeColumn1.setWidth(250);

		TreeViewerColumn treeViewerColumn2 = new TreeViewerColumn(this.treeViewer, SWT.RIGHT);
		treeViewerColumn2.setLabelProvider(new ModiOutlineStartLineColumnLabelProvider());
		TreeColumn treeColumn2 = treeViewerColumn2.getColumn();
		treeColumn2.setAlignment(SWT.CENTER);
		treeColumn2.setText("From line");
		treeColumn2.setWidth(70);

		TreeViewerColumn treeViewerColumn3 = new TreeViewerColumn(this.treeViewer, SWT.RIGHT);
		treeViewerColumn3.setLabelProvider(new ModiOutlineEndLineColumnLabelProvider());
		TreeColumn treeColumn3 = treeViewerColumn3.getColumn();
		treeColumn3.setAlignment(SWT.CENTER);
		treeColumn3.setText("To line");
		treeColumn3.setWidth(70);

		// Kept in a field so the trim setting can be changed later without recreating the column.
		this.modiOutlineDescriptionColumnLabelProvider = new ModiOutlineDescriptionColumnLabelProvider();
		TreeViewerColumn treeViewerColumn4 = new TreeViewerColumn(this.treeViewer, SWT.RIGHT);
		treeViewerColumn4.setLabelProvider(this.modiOutlineDescriptionColumnLabelProvider);
		TreeColumn treeColumn4 = treeViewerColumn4.getColumn();
		treeColumn4.setAlignment(SWT.LEFT);
		treeColumn4.setText("Description");
		treeColumn4.setWidth(500);

		// Sends each tree selection to the editor unless ignoreSelectionChange is set.
		this.treeViewer.addSelectionChangedListener(new SelectionChangedListener());

		// Toggle expansion of an item on default selection (e.g. double-click) inside its bounds
		tree.addListener(SWT.DefaultSelection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The cursor position is turned into tree coordinates, and the expansion is
				// toggled only when the pointer lies inside the item's bounds; a default selection
				// made while the pointer is elsewhere does nothing.
				TreeItem item = (TreeItem)event.item;
				Point screenPos = event.display.getCursorLocation();
				Point treePos = item.getParent().toControl(screenPos);
			    if (item.getBounds().contains(treePos)) {
			    	Object element = item.getData();
			    	ITreeContentProvider provider = (ITreeContentProvider)treeViewer.getContentProvider();
			    	// Leaf elements have nothing to expand, so they are left alone.
			    	if (provider.hasChildren(element)) {
			    		treeViewer.setExpandedState(element, !treeViewer.getExpandedState(element));
			    	}
			    }
			}
		});

		/**
		 * listen to key events and execute actions
		 */
		tree.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// press "delete" to remove element
				if (e.keyCode == SWT.DEL && removeAction != null) {
					removeAction.run();
				}
				// press Ctrl+c to copy outline element name
				if (e.keyCode == 'c' && e.stateMask == SWT.CTRL) {
					copyOutlineElementNameToClipboard.run();
				}
			}
		});

		// Create menu, toolbars and context menu
		this.createActions();

		IActionBars actionBars = this.getViewSite().getActionBars();
		this.createMenu(actionBars.getMenuManager());
		this.createToolbar(actionBars.getToolBarManager());
		this.createContextMenu();
		// Runs after the filter and description label provider exist, because it pushes stored
		// settings into both.
		this.initState();

		this.modiOutlineChangeListener = new ModiOutlineChangeListener();
		// Registered before the first refreshOutline call, so the data manager's callback for that
		// refresh already reaches this view.
		ModiDataManager.getDefault().addOutlineChangeListener(this.modiOutlineChangeListener);

		this.modiSelectionChangeListener = new ModiSelectionChangeListener();
		// linkWithEditor has just been loaded from settings by initState, so the registration
		// matches the stored toggle.
		if (this.linkWithEditor) {
			ModiSelectionManager.getDefault().addSelectionChangeListener(this.modiSelectionChangeListener);
		}

		// First data request for whatever editor is active; the tree fills when the change
		// listener is called back.
		this.refreshOutline();
	}

	@Override
	public void setFocus() {
		if (this.treeViewer != null) {
			this.treeViewer.getControl().setFocus();
		}
	}

	@Override
	public void dispose() {
		// The null check covers a view whose part control was never created.
		if (this.modiOutlineChangeListener != null) {
			ModiDataManager.getDefault().removeOutlineChangeListener(this.modiOutlineChangeListener);
		}
	}

	/**
	 * Works only when the active editor is a text editor. Its current text selection, if any,
	 * pre-fills the search dialog. On OK the search is stored either globally or for the editor's
	 * path, and then the outline is refreshed with the search as the selection hint, so
	 * outlineChanged expands and selects its instance.
	 */
	public void startSearch() {
		String selectedText = null;
		IEditorPart editorPart = ModiMateTools.getActiveEditor(this.getWindow());
		if (editorPart != null && editorPart instanceof ITextEditor) {
			ISelection selection = ModiMateTools.getSelection(editorPart);
			if (selection instanceof ITextSelection) {
				ITextSelection textSelection = (ITextSelection)selection;
				selectedText = textSelection.getText();
			}

			// Open text search dialog
			TextSearchDialog dialog = new TextSearchDialog(this.getSite().getShell(), null);

			if (selectedText != null) {
				dialog.setSearchText(selectedText);
			}

			if (dialog.open() == TextSearchDialog.OK) {
				TextSearch textSearch = dialog.getTextSearch();

				if (textSearch.isGlobal()) {
					ModiDataManager.getDefault().addGlobalTextSearch(textSearch);
				}
				else {
					// A local search needs a file path; when the editor has none, the search is
					// not stored, but the refresh below still runs.
					IPath path = ModiMateTools.getPath(editorPart);
					if (path != null) {
						// Using the outline change listener as a callback to refresh this outline view when data has been changed:
						ModiDataManager.getDefault().addLocalTextSearch(textSearch, path);
					}
				}

				this.refreshOutline(editorPart, textSearch);
			}
		}
	}

	/**
	 * Asks the selection manager for the next text search occurrence after the editor selection
	 * (true means forward), reveals it in the editor with AUTO mode, and then selects it in the
	 * tree. Nothing happens if there is no later hit or the active editor is not a text editor.
	 */
	public void findNext() {
		IEditorPart editor = ModiMateTools.getActiveEditor(this.getWindow());
		if (editor != null && editor instanceof ITextEditor) {
			ISelection selection = ModiMateTools.getSelection(editor);
			IPath path = ModiMateTools.getPath(editor);

			IOutlineOccurrence occurrence = ModiSelectionManager.getDefault().getNextOccurrence(path, selection, true, this.textSearcOccurrenceTester);

			if (occurrence != null) {
				ModiSelectionManager.getDefault().showOccurrence(ModiMateTools.getActiveEditor(this.getWindow()), occurrence, ModiSelectionManager.SelectionMode.AUTO, false);
				this.treeViewer.setSelection(new StructuredSelection(occurrence));
			}
		}
	}

	/**
	 * Same as findNext, except that false makes the selection manager search backward from the
	 * editor selection.
	 */
	public void findPrevious() {
		IEditorPart editor = ModiMateTools.getActiveEditor(this.getWindow());
		if (editor != null && editor instanceof ITextEditor) {
			ISelection selection = ModiMateTools.getSelection(editor);
			IPath path = ModiMateTools.getPath(editor);

			IOutlineOccurrence occurrence = ModiSelectionManager.getDefault().getNextOccurrence(path, selection, false, this.textSearcOccurrenceTester);

			if (occurrence != null) {
				ModiSelectionManager.getDefault().showOccurrence(ModiMateTools.getActiveEditor(this.getWindow()), occurrence, ModiSelectionManager.SelectionMode.AUTO, false);
				this.treeViewer.setSelection(new StructuredSelection(occurrence));
			}
		}
	}

	/**
	 * For each toggle, a stored key overrides the field default only when present, because
	 * getBoolean returns false for a missing key and would turn off options that default to on.
	 * After that, each action's checked state is synced with the resulting value.
	 */
	private void initState() {
		if (this.toggleLinkWithEditorAction != null) {
			if (this.settings.get("LinkWithEditor") != null) {
				this.linkWithEditor = this.settings.getBoolean("LinkWithEditor");
			}
			this.toggleLinkWithEditorAction.setChecked(this.linkWithEditor);
		}

		if (this.toggleTrimSearchResultsAction != null) {
			if (this.settings.get("TrimSearchResults") != null) {
				this.trimSearchResults = this.settings.getBoolean("TrimSearchResults");
			}
			this.toggleTrimSearchResultsAction.setChecked(this.trimSearchResults);
			this.modiOutlineDescriptionColumnLabelProvider.setTrimSearchResults(this.trimSearchResults);
		}

		if (this.toggleModHeadersAction != null) {
			if (this.settings.get("ShowModHeaders") != null) {
				this.modiOutlineViewerFilter.setShowModHeaders(this.settings.getBoolean("ShowModHeaders"));
			}
			this.toggleModHeadersAction.setChecked(this.modiOutlineViewerFilter.isShowModHeaders());
		}

		if (this.toggleEmptyUserExitsAction != null) {
			if (this.settings.get("ShowEmptyUserExits") != null) {
				this.modiOutlineViewerFilter.setShowEmptyUserExits(this.settings.getBoolean("ShowEmptyUserExits"));
			}
			this.toggleEmptyUserExitsAction.setChecked(this.modiOutlineViewerFilter.isShowEmptyUserExits());
		}

		if (this.toggleUserExitModificationsAction != null) {
			if (this.settings.get("ShowUserExitModifications") != null) {
				this.modiOutlineViewerFilter.setShowUserExitModifications(this.settings.getBoolean("ShowUserExitModifications"));
			}
			this.toggleUserExitModificationsAction.setChecked(this.modiOutlineViewerFilter.isShowUserExitModifications());
		}

		if (this.toggleGridAction != null) {
			if (this.settings.get("ShowGrid") != null) {
				// Grid lines start off (set in createPartControl) unless the settings say
				// otherwise.
				this.treeViewer.getTree().setLinesVisible(this.settings.getBoolean("ShowGrid"));
			}
			this.toggleGridAction.setChecked(this.treeViewer.getTree().getLinesVisible());
		}

		if (this.autoExpandRootNodesAction != null) {
			if (this.settings.get("AutoExpandRootNodes") != null) {
				this.autoExpandRootNodes = this.settings.getBoolean("AutoExpandRootNodes");
			}
			this.autoExpandRootNodesAction.setChecked(this.autoExpandRootNodes);
		}

		// getArray returns null when no filter was ever saved; the element filter then keeps its
		// own defaults.
		String[] filter = this.settings.getArray("OutlineElementFilter");
		if (filter != null) {
			this.modiOutlineViewerFilter.getElementFilter().setFilter(filter);
		}
	}

	/**
	 * Fills the view toolbar in a fixed order, with separators between groups.
	 */
	private void createToolbar(IToolBarManager toolbarManager) {
		if (toolbarManager != null) {
			toolbarManager.add(this.expandAllAction);
			toolbarManager.add(this.collapseAllAction);
			toolbarManager.add(new Separator());
			toolbarManager.add(this.findAction);
			toolbarManager.add(this.findNextAction);
			toolbarManager.add(this.findPrevAction);
			toolbarManager.add(new Separator());
			toolbarManager.add(this.multiFindFromEditorAction);
			toolbarManager.add(new Separator());
			toolbarManager.add(this.convertLegacyModificationAction);
			toolbarManager.add(this.ImportAdditionalUIFieldsAction);
			toolbarManager.add(new Separator());
			toolbarManager.add(this.refreshAction);
			toolbarManager.add(new Separator());
			toolbarManager.add(this.toggleLinkWithEditorAction);
		}
	}

	/**
	 * Fills the view's drop-down menu with the filter dialog and the display toggles.
	 */
	private void createMenu(IMenuManager menuManager) {
		if (menuManager != null) {
			menuManager.add(this.filterAction);
			menuManager.add(new Separator());
			menuManager.add(this.toggleTrimSearchResultsAction);
			menuManager.add(new Separator());
			menuManager.add(this.toggleModHeadersAction);
			menuManager.add(this.toggleEmptyUserExitsAction);
			menuManager.add(this.toggleUserExitModificationsAction);
			menuManager.add(new Separator());
			menuManager.add(this.autoExpandRootNodesAction);
			menuManager.add(new Separator());
			menuManager.add(this.toggleGridAction);
		}
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied before each show, and fillContextMenu rebuilds it from the current
		// selection every time it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				ModiOutlineView.this.fillContextMenu(manager);
			}
		});

		Menu menu = menuMgr.createContextMenu(this.treeViewer.getControl());
		this.treeViewer.getControl().setMenu(menu);
	}

	private void createActions() {
		// Turning the link on registers the selection listener and fires a selection event for the
		// active editor, so the tree syncs with the cursor at once; turning it off only
		// unregisters the listener.
		this.toggleLinkWithEditorAction = new Action("Link with editor", IAction.AS_CHECK_BOX) {
		      @Override
		      public void run() {
		    	  ModiOutlineView.this.linkWithEditor = this.isChecked();
		    	  ModiOutlineView.this.settings.put("LinkWithEditor", ModiOutlineView.this.linkWithEditor);

		    	  if (ModiOutlineView.this.linkWithEditor) {
		    		  ModiSelectionManager.getDefault().addSelectionChangeListener(ModiOutlineView.this.modiSelectionChangeListener);
		    		  ModiSelectionManager.getDefault().fireSelectionChangeEvent(ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow()));
		    	  }
		    	  else {
		    		  ModiSelectionManager.getDefault().removeSelectionChangeListener(ModiOutlineView.this.modiSelectionChangeListener);
		    	  }
		      }
		};
		this.toggleLinkWithEditorAction.setImageDescriptor(ModiMatePlugin.getImageDescriptor("icons/16/link_to_editor.gif"));

		// Only the description label provider changes, so a viewer refresh is enough and no
		// outline data is reloaded.
		this. toggleTrimSearchResultsAction = new Action("Trim search results", IAction.AS_CHECK_BOX) {
		      @Override
		      public void run() {
		    	  ModiOutlineView.this.trimSearchResults = this.isChecked();
		    	  ModiOutlineView.this.settings.put("TrimSearchResults", ModiOutlineView.this.trimSearchResults);
		    	  ModiOutlineView.this.modiOutlineDescriptionColumnLabelProvider.setTrimSearchResults(ModiOutlineView.this.trimSearchResults);
		    	  ModiOutlineView.this.treeViewer.refresh();
		      }
		};

		// This toggle and the next two change viewer filter flags and then request a full data
		// refresh, so the tree is rebuilt through the change listener using the new flags.
		this.toggleModHeadersAction = new Action("Show modification headers", IAction.AS_CHECK_BOX) {
		      @Override
		      public void run() {
		    	  ModiOutlineView.this.modiOutlineViewerFilter.setShowModHeaders(this.isChecked());
		    	  ModiOutlineView.this.settings.put("ShowModHeaders", this.isChecked());
		    	  ModiOutlineView.this.refreshOutline();
		      }
		};

		this.toggleEmptyUserExitsAction = new Action("Show empty user exits", IAction.AS_CHECK_BOX) {
		      @Override
		      public void run() {
		    	  ModiOutlineView.this.modiOutlineViewerFilter.setShowEmptyUserExits(this.isChecked());
		    	  ModiOutlineView.this.settings.put("ShowEmptyUserExits", this.isChecked());
		    	  ModiOutlineView.this.refreshOutline();
		      }
		};

		this.toggleUserExitModificationsAction = new Action("Show user exit modifications", IAction.AS_CHECK_BOX) {
		      @Override
		      public void run() {
		    	  ModiOutlineView.this.modiOutlineViewerFilter.setShowUserExitModifications(this.isChecked());
		    	  ModiOutlineView.this.settings.put("ShowUserExitModifications", this.isChecked());
		    	  ModiOutlineView.this.refreshOutline();
		      }
		};

		// Has no immediate effect on the tree; it only changes how later outline changes expand
		// root nodes.
		this.autoExpandRootNodesAction = new Action("Auto expand root nodes", IAction.AS_CHECK_BOX) {
		      @Override
		      public void run() {
		    	  ModiOutlineView.this.settings.put("AutoExpandRootNodes", this.isChecked());
		    	  ModiOutlineView.this.autoExpandRootNodes = this.isChecked();
		      }
		};

		// Applied to the tree at once and stored; no refresh is needed.
		this.toggleGridAction = new Action("Show Grid", IAction.AS_CHECK_BOX) {
		      @Override
		      public void run() {
		    	  ModiOutlineView.this.treeViewer.getTree().setLinesVisible(this.isChecked());
		    	  ModiOutlineView.this.settings.put("ShowGrid", this.isChecked());
		      }
		};

		this.refreshAction = new Action("Refresh", ModiMatePlugin.getImageDescriptor("icons/16/refresh.gif")) {
			@Override
			public void run () {
				// The data manager's cache is cleared before the refresh, so the outline data is
				// computed again.
				ModiDataManager.getDefault().cleanCache();
				ModiOutlineView.this.refreshOutline();
			}
		};

		this.convertLegacyModificationAction = new Action("Convert legacy modification comments", ModiMatePlugin.getImageDescriptor("icons/16/convlegacycom.gif")) {
			@Override
			public void run () {
				LegacyModificationConverter converter = new LegacyModificationConverter(ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow()));
				converter.convert();
			}
		};

		this.ImportAdditionalUIFieldsAction = new Action("Import Additional UI Fields", ModiMatePlugin.getImageDescriptor("icons/16/textfield_add.png")) {
			@Override
			public void run () {
				// Gets the active editor from ModiMateEditorUtil, while the other actions use
				// ModiMateTools.getActiveEditor with this view's window.
				AdditionalUIFieldImporter importer = new AdditionalUIFieldImporter(ModiMateEditorUtil.getDefault().getActiveEditor());
				importer.importFields();
			}
		};

		this.findAction = new Action("Find", ModiMatePlugin.getImageDescriptor("icons/16/search.gif")) {
			@Override
			public void run () {
				ModiOutlineView.this.startSearch();
			}
		};

		this.findPrevAction = new Action("Go to previous search result", ModiMatePlugin.getImageDescriptor("icons/16/search_prev.gif")) {
			@Override
			public void run () {
				ModiOutlineView.this.findPrevious();
			}
		};

		this.findNextAction = new Action("Go to next search result", ModiMatePlugin.getImageDescriptor("icons/16/search_next.gif")) {
			@Override
			public void run () {
				ModiOutlineView.this.findNext();
			}
		};

		// Reopens the search dialog on the selected search. The global flag is read before the
		// dialog opens because the dialog can change it on the same object; if it flips, the
		// search moves to the other store. For example, a global search changed to local is
		// removed from the global list and added for the active editor's path. Afterwards the
		// refresh selects the edited search.
		this.editFindAction = new Action("Modify", ModiMatePlugin.getImageDescriptor("icons/16/editconfig.gif")) {
			@Override
			public void run () {
				IStructuredSelection selection = (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object element = selection.getFirstElement();
					if (element instanceof TextSearchInstance) {
						TextSearchInstance textSearchInstance = (TextSearchInstance)element;

						TextSearch textSearch = textSearchInstance.getTextSearch();
						boolean global = textSearch.isGlobal();
						TextSearchDialog dialog = new TextSearchDialog(ModiOutlineView.this.getSite().getShell(), textSearch);
						if (dialog.open() == TextSearchDialog.OK) {
							IEditorPart editorPart = ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow());

							if (textSearch.isGlobal() != global) {
								IPath path = ModiMateTools.getPath(editorPart);
								if (global) {
									ModiDataManager.getDefault().removeGlobalTextSearch(textSearch);
									ModiDataManager.getDefault().addLocalTextSearch(textSearch, path);
								}
								else {
									ModiDataManager.getDefault().removeLocalTextSearch(textSearch, path);
									ModiDataManager.getDefault().addGlobalTextSearch(textSearch);
								}
							}

							ModiOutlineView.this.refreshOutline(editorPart, textSearch);
						}
					}
				}
			}
		};

		// On a TextSearchType node it clears every search of that scope: all global searches, or
		// all local searches for the active editor. On a TextSearchInstance it removes just that
		// search. Local removal needs an active editor. For any other element nothing is removed,
		// but the outline is still refreshed.
		this.removeAction = new Action("Remove", ModiMatePlugin.getImageDescriptor("icons/16/remove.gif")) {
			@Override
			public void run () {
				IStructuredSelection selection = (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object element = selection.getFirstElement();
					IWorkbenchWindow window = ModiOutlineView.this.getWindow();

					if (element instanceof TextSearchType) {
						TextSearchType textSearchType = (TextSearchType)element;
						if (textSearchType.isGlobal()) {
							ModiDataManager.getDefault().clearGlobalTextSearch();
						}
						else {
							IEditorPart editor = ModiMateTools.getActiveEditor(window);
							IPath path = ModiMateTools.getPath(editor);
							if (editor != null) {
								ModiDataManager.getDefault().clearLocalTextSearch(window, path);
							}
						}
					}
					else if (element instanceof TextSearchInstance) {
						TextSearchInstance textSearchInstance = (TextSearchInstance)element;
						if (textSearchInstance.getTextSearchType().isGlobal()) {
							ModiDataManager.getDefault().removeGlobalTextSearch(textSearchInstance.getTextSearch());
						}
						else {
							IEditorPart editor = ModiMateTools.getActiveEditor(window);
							IPath path = ModiMateTools.getPath(editor);
							if (editor != null) {
								ModiDataManager.getDefault().removeLocalTextSearch(textSearchInstance.getTextSearch(), path);
							}
						}
					}

					ModiOutlineView.this.refreshOutline();
				}
			}
		};

		this.expandAllAction = new Action("Expand all", ModiMatePlugin.getImageDescriptor("icons/16/expandall.gif")) {
			@Override
			public void run () {
				ModiOutlineView.this.treeViewer.expandAll();
			}
		};

		this.expandAllChildrenAction = new Action("Expand all children", ModiMatePlugin.getImageDescriptor("icons/16/expandall.gif")) {
			@Override
			public void run () {
				IStructuredSelection selection = (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object element = selection.getFirstElement();
			    	ITreeContentProvider provider = (ITreeContentProvider)ModiOutlineView.this.treeViewer.getContentProvider();
			    	if (provider.hasChildren(element)) {
						// A level of -1 means all levels, so the whole subtree under the selected
						// element is expanded; the collapse action below uses the same value.
						ModiOutlineView.this.treeViewer.expandToLevel(element, -1);
			    	}
				}
			}
		};

		this.collapseAllAction = new Action("Collapse all", ModiMatePlugin.getImageDescriptor("icons/16/collapseall.gif")) {
			@Override
			public void run () {
				ModiOutlineView.this.treeViewer.collapseAll();
			}
		};

		this.collapseAllChildrenAction = new Action("Collapse all children", ModiMatePlugin.getImageDescriptor("icons/16/collapseall.gif")) {
			@Override
			public void run () {
				IStructuredSelection selection = (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object element = selection.getFirstElement();
			    	ITreeContentProvider provider = (ITreeContentProvider)ModiOutlineView.this.treeViewer.getContentProvider();
			    	if (provider.hasChildren(element)) {
						ModiOutlineView.this.treeViewer.collapseToLevel(element, -1);
			    	}
				}
			}
		};

		// The icon comes from the plugin image registry instead of being loaded by path like the
		// other actions.
		this.copyOutlineElementNameToClipboard = new Action("Copy Name", ModiMatePlugin.getDefault().getImageRegistry()
				.getDescriptor("16/copy_edit.png")) {
			@Override
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) ModiOutlineView.this.treeViewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object element = selection.getFirstElement();
					
					// Starts empty, so a selection that is not an ITreeElement, or whose label is
					// null or empty, copies nothing.
					String result = "";
					if (element instanceof ITreeElement) {
						result = ((ITreeElement)element).getLabel();
					}					
					
					if (result != null && !result.isEmpty()) {
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						Transferable contents = new StringSelection(result);
						// Uses the AWT system clipboard; a null owner means there is no callback
						// when other content replaces this text.
						clipboard.setContents(contents, null);
					}
				}
			}
		};
		// The accelerator shows Ctrl+C next to the menu item; the key press itself is handled by
		// the tree key listener in createPartControl.
		this.copyOutlineElementNameToClipboard.setAccelerator(SWT.CTRL | 'C');

		this.showStartAction = new Action("Go to start", ModiMatePlugin.getImageDescriptor("icons/16/prev_nav.gif")) {
			@Override
			public void run () {
				// Reveals the start of the selected occurrence in the active editor; "Go to end"
				// below does the same with FOCUS_END.
				ModiSelectionManager.getDefault().showOccurrence(ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow()), (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection(), ModiSelectionManager.SelectionMode.FOCUS_START, true);
			}
		};

		this.showEndAction = new Action("Go to end", ModiMatePlugin.getImageDescriptor("icons/16/next_nav.gif")) {
			@Override
			public void run () {
				ModiSelectionManager.getDefault().showOccurrence(ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow()), (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection(), ModiSelectionManager.SelectionMode.FOCUS_END, true);
			}
		};

		this.filterAction = new Action("Filters", ModiMatePlugin.getImageDescriptor("icons/16/filter_ps.gif")) {
			@Override
			public void run () {
				ModiOutlineElementFilter filter = ModiOutlineView.this.modiOutlineViewerFilter.getElementFilter();
				// showFilterDialog returns true only when the user accepts, and only then is the
				// filter array stored and the outline refreshed.
				if (filter.showFilterDialog(ModiOutlineView.this.filteredTree.getShell())) {
					ModiOutlineView.this.settings.put("OutlineElementFilter", filter.getFilter());
					ModiOutlineView.this.refreshOutline();
				}
			}
		};
		
		// The empty type and null search type make the action choose the search type at run time
		// from the selected modification's type name; its drop-down menu offers the three fixed
		// variants below.
		this.multiFindFromEditorAction = new FindReferenceInfoFromEditorAction("Find reference information for selected element", 
			ModiMatePlugin.getImageDescriptor("icons/16/find_multi.png"), "", null);
			
		// The fixed variants run only when the modification's type name equals "MO" or "CS"
		// ignoring case; otherwise they show an error dialog.
		this.findModiTaskFromEditorInBCSction = new FindReferenceInfoFromEditorAction("Find Modi Task in BCS", 
			ModiMatePlugin.getImageDescriptor("icons/16/find_bcs.png"), "MO", WebSearchType.BCS_PROJECT_AND_TASK);

		this.findModiDocumentsFromEditorInBCSAction = new FindReferenceInfoFromEditorAction("Find Modi Documents in BCS", 
			ModiMatePlugin.getImageDescriptor("icons/16/find_bcs_doc.png"), "MO", WebSearchType.BCS_FILES_AND_DIRECTORIES);

		this.findCaseFromEditorInSNow = new FindReferenceInfoFromEditorAction("Find Case in ServiceNow", 
			ModiMatePlugin.getImageDescriptor("icons/16/find_servicenow.png"), "CS", WebSearchType.SERVICENOW_CASE);

		// The drop-down menu is built once, on the first request, and then reused; dispose
		// releases it. getMenu(Menu) returns null, so the action offers only the toolbar drop-down
		// and no submenu form.
		this.multiFindFromEditorAction.setMenuCreator(new IMenuCreator() {
			private Menu menu = null;
			
			@Override
			public void dispose() {
				if (this.menu != null) {
					this.menu.dispose();
				}
			}

			@Override
			public Menu getMenu(Control parent) {
				if (this.menu == null) {
					this.menu = new Menu(parent);
					ActionContributionItem item = new ActionContributionItem(ModiOutlineView.this.findModiTaskFromEditorInBCSction);
					item.fill(this.menu, -1);

					item = new ActionContributionItem(ModiOutlineView.this.findModiDocumentsFromEditorInBCSAction);
					item.fill(this.menu, -1);
					
					item = new ActionContributionItem(ModiOutlineView.this.findCaseFromEditorInSNow);
					item.fill(this.menu, -1);
				}
				return this.menu;
			}

			@Override
			public Menu getMenu(Menu parent) {
				return null;
			}
		});
		
		// Tree variants do no type check of their own; fillContextMenu adds them only for the
		// matching type name.
		this.findModiTaskFromTreeInBCSAction = new FindReferenceInfoFromTreeAction("Find Modi Task in BCS", 
				ModiMatePlugin.getImageDescriptor("icons/16/find_bcs.png"), WebSearchType.BCS_PROJECT_AND_TASK);

		this.findModiDocumentsFromTreeInBCSAction = new FindReferenceInfoFromTreeAction("Find Modi Documents in BCS", 
				ModiMatePlugin.getImageDescriptor("icons/16/find_bcs_doc.png"), WebSearchType.BCS_FILES_AND_DIRECTORIES);

		this.findCaseFromTreeInSNow = new FindReferenceInfoFromTreeAction("Find Case in ServiceNow", 
				ModiMatePlugin.getImageDescriptor("icons/16/find_servicenow.png"), WebSearchType.SERVICENOW_CASE);
	}

	/**
	 * Builds the menu from the first selected element in groups: subtree expand and collapse, text
	 * search edit and remove, occurrence navigation, name copy, and lookups by modification type.
	 * A separator goes in only when something was added before it, so the menu never starts with
	 * one.
	 */
	private void fillContextMenu(IMenuManager mgr) {
		IStructuredSelection selection = (IStructuredSelection)this.treeViewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object element = selection.getFirstElement();
	    	ITreeContentProvider provider = (ITreeContentProvider)this.treeViewer.getContentProvider();
	    	if (provider.hasChildren(element)) {
				mgr.add(this.expandAllChildrenAction);
				mgr.add(this.collapseAllChildrenAction);
	    	}

	    	if (element instanceof TextSearchType || element instanceof TextSearchInstance) {
	    		if (!mgr.isEmpty()) {
					mgr.add(new Separator());
	    		}
	    		if (element instanceof TextSearchInstance) {
	    			mgr.add(this.editFindAction);
	    		}
		    	mgr.add(this.removeAction);
	    	}

	    	if (element instanceof IOutlineOccurrence) {
	    		if (!mgr.isEmpty()) {
					mgr.add(new Separator());
	    		}
	    		mgr.add(this.showStartAction);
	    		mgr.add(this.showEndAction);
	    	}
	    	
	    	if (element instanceof ITreeElement) {
	    		if (!mgr.isEmpty()) {
					mgr.add(new Separator());
	    		}
	    		mgr.add(this.copyOutlineElementNameToClipboard);
	    	}
	    	
	    	if (element instanceof Modification || element instanceof ModificationOccurrence) {
	    		Modification modification = null;
		    	if (element instanceof Modification) {
		    		modification = (Modification)element;
		    	} 
		    	else {
		    		modification = ((ModificationOccurrence)element).getModification();
		    	}
	    		if (!mgr.isEmpty()) {
					mgr.add(new Separator());
	    		}
	    		// Matches "MO" and "CS" exactly, case included, unlike the editor actions, which
	    		// compare ignoring case; any other type name adds no lookup entries.
	    		switch(modification.getModificationType().getName()) {
	    		  case "MO":
				    	mgr.add(this.findModiTaskFromTreeInBCSAction);
				    	mgr.add(this.findModiDocumentsFromTreeInBCSAction);
				    	break;
				  case "CS":
				    	mgr.add(this.findCaseFromTreeInSNow);
				    	break;
	    		}
    	
	    	}
		}
	}

	protected IWorkbenchWindow getWindow() {
		return this.getSite().getWorkbenchWindow();
	}

	/**
	 * All three overloads go through ModiDataManager with EDITOR_CONTENT_CHANGED; the tree changes
	 * only when the manager calls outlineChanged back. Because the type is not EDITOR_CHANGED,
	 * that callback keeps the tree's current expansion and selection instead of restoring
	 * remembered ones.
	 */
	private void refreshOutline() {
		this.refreshOutline(ModiMateTools.getActiveEditor(this.getWindow()));
	}

	private void refreshOutline(IEditorPart editorPart) {
		ModiDataManager.getDefault().refreshOutlineData(editorPart, ModiOutlineEventType.EDITOR_CONTENT_CHANGED);
	}

	private void refreshOutline(IEditorPart editorPart, Object selectionHint) {
		ModiDataManager.getDefault().refreshOutlineData(editorPart, ModiOutlineEventType.EDITOR_CONTENT_CHANGED, selectionHint);
	}

	/**
	 * Returns the currently expanded elements plus root elements that need expanding. If a
	 * non-empty previous list exists, only roots absent from it are added, so a root the user
	 * collapsed stays collapsed across refreshes. Without such a list every root is added.
	 * Example: previous [A, B], current [A, B, C], expanded [B] gives {B, C}. The maps act as sets
	 * keyed by equals and hashCode, so the result has no duplicates and no fixed order.
	 */
	private Object[] expandRootNodes(List<IOutlineElement> elements, Object[] expandedElements, List<?> previousElements) {
		Map<Object, Object> resultElements = new HashMap<Object, Object>();
		Map<Object, Object> oldElements = new HashMap<Object, Object>();
		if (previousElements != null) {
			for (Object element : previousElements) {
				oldElements.put(element, element);
			}
		}

		if (expandedElements != null) {
			for (Object element : expandedElements) {
				resultElements.put(element, element);
			}
		}

		for (Object element : elements) {
			// An empty previous list counts as no history, so every root is expanded.
			if (oldElements.size() > 0) {
				// Only add element to the expanded list if it didn't exist before
				if (oldElements.get(element) == null) {
					resultElements.put(element, element);
				}
			}
			else {
				resultElements.put(element, element);
			}
		}

		return resultElements.values().toArray();
	}

	/**
	 * Depth-first search that tests each element and then recurses into its getChildren() whether
	 * or not it matched. It returns the first TextSearchInstance whose search equals the given
	 * one, or null when none is found.
	 */
	private TextSearchInstance findTextSearchInstance(List<? extends ITreeElement> elements, TextSearch textSearch) {
		for (ITreeElement element : elements) {
			if (element instanceof TextSearchInstance) {
				TextSearchInstance textSearchInstance = (TextSearchInstance)element;
				if (textSearchInstance.getTextSearch().equals(textSearch)) {
					return textSearchInstance;
				}
			}

			// Examine children
			TextSearchInstance textSearchInstance = this.findTextSearchInstance(element.getChildren(), textSearch);
			if (textSearchInstance != null) {
				return textSearchInstance;
			}
		}

		return null;
	}

	/**
	 * Reveals the tree selection in the active editor with AUTO mode, except while
	 * ignoreSelectionChange is set.
	 */
	private class SelectionChangedListener implements ISelectionChangedListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			if (!ModiOutlineView.this.ignoreSelectionChange) {
				ModiSelectionManager.getDefault().showOccurrence(ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow()), (IStructuredSelection)event.getSelection(), ModiSelectionManager.SelectionMode.AUTO, false);
			}
		}
	}

	/**
	 * Keeps per-path memory of expanded elements, selection and the last element list, so
	 * switching between editors gives each one its own tree state back. currentPath is the path
	 * whose data the tree currently shows; its state is saved just before new input replaces it.
	 */
	private class ModiOutlineChangeListener implements IModiOutlineChangeListener {
		private IPath currentPath = null;
		private Map<IPath, Object[]> expansionMemory = new HashMap<IPath, Object[]>();
		private Map<IPath, ISelection> selectionMemory = new HashMap<IPath, ISelection>();
		private Map<IPath, List<IOutlineElement>> elementsMemory = new HashMap<IPath, List<IOutlineElement>>();

		@Override
		public void outlineChanged(IModiOutlineEvent event) {
			ModiOutlineEventType eventType = event.getEventType();
			IPath path = event.getPath();
			// Besides dropping the closed path's memory, clearing currentPath means the next event
			// saves no tree state under any path.
			if (eventType == ModiOutlineEventType.EDITOR_CLOSED) {
				this.expansionMemory.remove(path);
				this.selectionMemory.remove(path);
				this.elementsMemory.remove(path);
				this.currentPath = null; // next opened editor will be ereased from memory and never restored
			}

			IEditorPart activeEditor = ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow());
			IPath activePath = ModiMateTools.getPath(activeEditor);
			// Only events for the active editor's path, or events where both paths are null, touch
			// the tree; events for other editors are ignored, apart from the memory cleanup on
			// close above.
			if ((path == null && activePath == null) || (path != null && path.equals(activePath))) {
				Tree tree = ModiOutlineView.this.treeViewer.getTree();
				try {
					// Redraw stays off while input, expansion and selection are rebuilt, and the
					// outer finally turns it back on even if a step throws.
					tree.setRedraw(false);
					IPathOutlineData data = event.getData();

					List<IOutlineElement> outlineData = data.getOutlineData();

					// Try to restore the current expanded elements, selection and elements memory
					Object[] expandedElements = null;

					List<IOutlineElement> previousElements = null;
					// Saves the outgoing path's expansion and selection. The element list is
					// looked up and replaced under the incoming path, so previousElements is what
					// was last shown for this same editor; expandRootNodes uses it to find new
					// roots.
					if (this.currentPath != null) {
						this.expansionMemory.put(this.currentPath, ModiOutlineView.this.treeViewer.getExpandedElements());
						this.selectionMemory.put(this.currentPath, ModiOutlineView.this.treeViewer.getSelection());

						previousElements = this.elementsMemory.get(path);
						this.elementsMemory.put(path, outlineData);
					}

					// Switching to an editor with memory restores that editor's expansion; any
					// other event keeps what the tree shows now, such as after a content change in
					// the same editor.
					if (eventType == ModiOutlineEventType.EDITOR_CHANGED && this.expansionMemory.containsKey(path)) {
						expandedElements = this.expansionMemory.get(path);
					} else {
						expandedElements = ModiOutlineView.this.treeViewer.getExpandedElements();
					}

					ISelection selection = null;

					// With the link on, the occurrence at the editor cursor takes precedence over
					// any remembered or current tree selection.
					if (ModiOutlineView.this.linkWithEditor && activeEditor != null) {
						IOutlineOccurrence outlineOccurrence = ModiSelectionManager.getDefault().getModiSelection(activePath, ModiMateTools.getSelection(activeEditor)).getOccurrence();
						if (outlineOccurrence != null) {
							selection = new StructuredSelection(outlineOccurrence);
						}
					}

					if (selection == null) {
						if (eventType == ModiOutlineEventType.EDITOR_CHANGED && this.selectionMemory.containsKey(path)) {
							selection = this.selectionMemory.get(path);
						} else {
							selection = ModiOutlineView.this.treeViewer.getSelection();
						}
					}

					// Set before the input changes, so the next event saves state under this path.
					this.currentPath = path;

					// Set data
					ModiOutlineView.this.modiOutlineViewerFilter.refreshFilterValues(outlineData);
					// setInput replaces every item, which is why expansion and selection were
					// captured above and are reapplied below.
					ModiOutlineView.this.treeViewer.setInput(outlineData);

					try {
						// Guards the programmatic expand and select calls so they do not send the
						// editor to a new position.
						ModiOutlineView.this.ignoreSelectionChange = true;

						if (ModiOutlineView.this.autoExpandRootNodes && eventType != ModiOutlineEventType.EDITOR_CLOSED) {
							expandedElements = ModiOutlineView.this.expandRootNodes(outlineData, expandedElements, previousElements);
						}

						if (expandedElements != null) {
							ModiOutlineView.this.treeViewer.setExpandedElements(expandedElements);
						}

						// A selection hint takes precedence over restored selection: the matching
						// TextSearchInstance is expanded and selected. A hint that is not a
						// TextSearch, or that finds no instance, leaves no selection restored at
						// all.
						Object selectionHint = event.getSelectionHint();
						if (selectionHint != null) {
							if (selectionHint instanceof TextSearch) {
								TextSearch textSearch = (TextSearch)selectionHint;
								TextSearchInstance textSearchInstance = ModiOutlineView.this.findTextSearchInstance(outlineData, textSearch);
								if (textSearchInstance != null) {
									ModiOutlineView.this.treeViewer.setExpandedState(textSearchInstance, true);
									ModiOutlineView.this.treeViewer.setSelection(new StructuredSelection(textSearchInstance));
								}
							}
						}
						else if (selection != null) {
							ModiOutlineView.this.treeViewer.setSelection(selection);
						}
					}
					finally {
						ModiOutlineView.this.ignoreSelectionChange = false;
					}
				}
				finally {
					tree.setRedraw(true);
				}
			}
		}
	}

	/**
	 * Takes the modification at the editor cursor, builds a quoted search term from its name and
	 * starts a web search. With a null search type the type is chosen from the modification type
	 * name; otherwise that name must equal modiType ignoring case, or an error dialog is shown.
	 */
	private class FindReferenceInfoFromEditorAction extends Action {
		private String modiType = "";
		private WebSearchType webSearchType = null;

		public FindReferenceInfoFromEditorAction(String text, ImageDescriptor image, String modiType, WebSearchType webSearchType) {
			super(text, image);
			this.modiType = modiType;
			this.webSearchType = webSearchType;
		}

		@Override
		public void run () {
			// Uses the modification at the editor cursor, not the tree selection.
			Modification selectedModi = this.getSelectedModification();
			
			if (selectedModi == null || selectedModi.getName().isEmpty()) {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		        MessageDialog.openError(window.getShell(), "Modi Mate", "No modification selected in editor!");
		        return;				
			}
			String selectedModiName = selectedModi.getName();
			
			// Names of "CS" type modifications get a "CS" prefix when missing. Example: name
			// "12345" of type "cs" becomes "CS12345", while "cs12345" is left as is because the
			// check is done in upper case.
			if (selectedModi.getModificationType().getName().equalsIgnoreCase("CS") &&
				!selectedModiName.toUpperCase().startsWith("CS")) {
				selectedModiName = "CS" + selectedModiName;	
			}
			if (this.webSearchType == null) {
				WebSearchType ws = this.getWebSearchType(selectedModi.getModificationType().getName());
				if (ws != null) {
					ws.startWebSearch("\"" + selectedModiName + "\"");
				}
				else {					
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			        MessageDialog.openError(window.getShell(), "Modi Mate", "Modification type \"" + selectedModi.getModificationType().getName() + 
			        		"\" is not supported!");	        
				}
			}

			else if (selectedModi.getModificationType().getName().equalsIgnoreCase(this.modiType)) { 
				this.webSearchType.startWebSearch("\"" + selectedModiName + "\"");
			} else {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		        MessageDialog.openError(window.getShell(), "Modi Mate", "No modification of type \"" + this.modiType + "\" selected in editor!");	        
			}

		}
		
		/**
		 * Maps "MO" and "CS" ignoring case; any other name returns null, which run reports as an
		 * unsupported type.
		 */
		private WebSearchType getWebSearchType(String modiType) {

			if (modiType.equalsIgnoreCase("MO")) {
				return WebSearchType.BCS_PROJECT_AND_TASK;
			}
			if (modiType.equalsIgnoreCase("CS")) {
				return WebSearchType.SERVICENOW_CASE;
			}
			return null;
		}
		
		/**
		 * Returns null when there is no active editor or when the cursor is not inside a
		 * modification occurrence.
		 */
		private Modification getSelectedModification() {
			IEditorPart editor = ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow());
			if(editor == null) {
				return null;
			}
			ModiSelectionManager.ModiSelection modiSelection = ModiSelectionManager.getDefault().getModiSelection(ModiMateTools.getPath(editor), ModiMateTools.getSelection(editor));
			if (modiSelection.getModiOccurrence() != null) {
				return modiSelection.getModiOccurrence().getModification();
			}
			return null;
		}
	}

	/**
	 * Starts a web search for the modification selected in the tree, using the search type fixed
	 * at construction.
	 */
	private class FindReferenceInfoFromTreeAction extends Action {
		private WebSearchType webSearchType = null;

		public FindReferenceInfoFromTreeAction(String text, ImageDescriptor image, WebSearchType webSearch) {
			super(text, image);
			this.webSearchType = webSearch;
		}

		@Override
		public void run () {
			Modification selectedModi = this.getSelectedModification();
			if (selectedModi.getName().isEmpty()) {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		        MessageDialog.openError(window.getShell(), "Modi Mate", "No modification selected in tree!");
		        return;
			}

			String selectedModiName = selectedModi.getName();
			
			// Same "CS" prefix rule as the editor action, e.g. "12345" becomes "CS12345".
			if (selectedModi.getModificationType().getName().equalsIgnoreCase("CS") &&
				!selectedModiName.toUpperCase().startsWith("CS")) {
				selectedModiName = "CS" + selectedModiName;	
			}
		    	
			this.webSearchType.startWebSearch("\"" + selectedModiName + "\"");
		}
		
		/**
		 * Accepts either a Modification or a ModificationOccurrence as the first selected element
		 * and returns null for anything else.
		 */
		private Modification getSelectedModification() {
			IStructuredSelection selection = (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection();
			if (selection != null && !selection.isEmpty()) {
				Object element = selection.getFirstElement();
				if (element instanceof Modification) {
					return (Modification) element;
				}
				else if (element instanceof ModificationOccurrence) {
					return ((ModificationOccurrence)element).getModification();
				}
			}
			return null;
		}
	}

	/**
	 * While linked, copies the editor's current occurrence into the tree selection. The event is
	 * used only for the active editor, and only when it has no unsaved changes. The tree is
	 * changed only when its first selected element differs: it is cleared when there is no
	 * occurrence, or set to the new one, with ignoreSelectionChange keeping
	 * SelectionChangedListener from moving the editor back.
	 */
	private class ModiSelectionChangeListener implements IModiSelectionChangeListener {
		@Override
		public void occurrenceChanged(IModiSelectionEvent event) {
			if (ModiOutlineView.this.linkWithEditor) {
				IEditorPart editor = event.getEditor();
				if (editor != null && !editor.isDirty() && editor.equals(ModiMateTools.getActiveEditor(ModiOutlineView.this.getWindow()))) {
					IOutlineOccurrence occurrence = event.getOccurrence();
					Object element = null;
					IStructuredSelection selection = (IStructuredSelection)ModiOutlineView.this.treeViewer.getSelection();
					if (selection != null) {
						element = selection.getFirstElement();
					}

					// Skips the update when the tree already shows the same occurrence, or when
					// both are empty, which avoids needless selection events.
					if ((occurrence == null && element != null) || (occurrence != null && !occurrence.equals(element))) {
						try {
							ModiOutlineView.this.ignoreSelectionChange = true;
							if (occurrence == null) {
								ModiOutlineView.this.treeViewer.setSelection(new StructuredSelection());
							}
							else {
								ModiOutlineView.this.treeViewer.setSelection(new StructuredSelection(occurrence));
							}
						}
						finally {
							ModiOutlineView.this.ignoreSelectionChange = false;
						}
					}
				}
			}
		}
	}
}
