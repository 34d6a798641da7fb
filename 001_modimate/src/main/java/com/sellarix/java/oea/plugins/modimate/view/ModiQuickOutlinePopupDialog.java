/*
 * Shows a quick-outline popup for an editor as an Eclipse information control: a filter text field
 * in the title area above a tree of outline elements. Typing in the field narrows the tree through
 * a pattern filter and selects the first matching occurrence. Enter, a click or hover-then-click
 * on an occurrence moves the editor caret to that occurrence's start and closes the popup. Display
 * toggles and the element filter are stored in the plugin's dialog settings and read back when the
 * tree is built. setElements and setEditor must be called before the dialog area is created,
 * because the tree input and the jump both read those fields.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.TodoRoot;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.UserExitType;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Special popup dialog to show Modi Outline in ModiEditor
 */
public class ModiQuickOutlinePopupDialog extends PopupDialog implements IInformationControl, IInformationControlExtension, IInformationControlExtension2, DisposeListener {
	/** The dialog store id constant for the store that remembers the
	 *  trim search results state. */
	private static final String TRIM_SEARCH_RESULTS = "TrimSearchResults";
	/** The dialog store id constant for the store that remembers the filter. */
	private static final String OUTLINE_ELEMENT_FILTER = "OutlineElementFilter";
	/** The dialog store id constant for the store that remembers the show modification headers . */
	private static final String SHOW_MOD_HEADERS = "ShowModHeaders";
	/** The dialog store id constant for the store that remembers the show empty user exits . */
	private static final String SHOW_EMPTY_USER_EXITS = "ShowEmptyUserExits";
	/** The dialog store id constant for the store that remembers the show user exit modifications . */
	private static final String SHOW_USER_EXIT_MODIFICATIONS = "ShowUserExitModifications";

	/** Reference on dialog store. */
	private IDialogSettings settings = null;

	/** Reference on opened modi editor */
	private IEditorPart editorPart = null;
	/** Reference on all elements to display */
	private List<IOutlineElement> elements = null;
	
	private IAction toggleTrimSearchResultsAction = null;
	private IAction toggleModHeadersAction  = null;
	private IAction toggleEmptyUserExitsAction  = null;
	private IAction toggleUserExitModificationsAction = null;
	private IAction filterAction = null;
	
	private Text filterText = null;
	private TreeViewer treeViewer = null;
	private PatternFilter filter = null;
	private ModiOutlineViewerFilter modiOutlineViewerFilter = null;
	/**
	 * Used when no value for this option has been stored yet.
	 */
	private boolean trimSearchResults = true;
	private StyledModiOutlineLabelProvider styledModiOutlineLabelProvider  = null;
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param shellStyle
	 */
	public ModiQuickOutlinePopupDialog(Shell parent, int shellStyle) {
		// The arguments to PopupDialog are: take focus on open, persist size, persist location,
		// show the dialog menu, show the persist actions, with no title or info text.
		super(parent, shellStyle, true, true, true, true, true, null, null);
		
		settings = ModiMatePlugin.getDefault().getDialogSettings();
		// getOrCreateSection adds the section if it is missing, so every later put and get uses
		// this dialog's own section.
		settings = DialogSettings.getOrCreateSection(settings, "QuickOutlineDialog");//$NON-NLS-1$
	}

	@Override
	public Control createDialogArea(Composite parent) {
		int treeStyle = SWT.V_SCROLL | SWT.H_SCROLL;
		treeViewer = new TreeViewer(parent, treeStyle);
		treeViewer.setUseHashlookup(true);
		
		// Set size
		final Tree tree = treeViewer.getTree();
		GridData data = new GridData(GridData.FILL_BOTH);
		// Asks the layout for a tree tall enough to show 16 rows.
		data.heightHint = tree.getItemHeight() * 16;
		tree.setLayoutData(data);
		
		// Expand all elements
		treeViewer.setAutoExpandLevel(-1);
		
		// Filter
		modiOutlineViewerFilter = new ModiOutlineViewerFilter();
		// This viewer filter applies the display toggles and the element filter. The pattern
		// filter added below works on top of it, and findFirstElement checks both.
		modiOutlineViewerFilter.setElementFilter(new ModiOutlineElementFilter());
		treeViewer.addFilter(modiOutlineViewerFilter);
		
		// Tooltip
		ColumnViewerToolTipSupport.enableFor(treeViewer);
		
		// Set providers
		styledModiOutlineLabelProvider = new StyledModiOutlineLabelProvider();
		treeViewer.setContentProvider(new ModiOutlineContentProvider());
		treeViewer.setLabelProvider(new ModiDelegatingStyledCellLabelProvider(styledModiOutlineLabelProvider));
		
		filter = new OccurrenceFilter();
		treeViewer.addFilter(filter);

		tree.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Not used
			}

			// Default selection (Enter or double-click on a row) jumps to the selected occurrence.
			public void widgetDefaultSelected(SelectionEvent e) {
				showOccurrence();
			}
		});
		
		// Tree mouse listener
		tree.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent event) {
				// Jumps only on a left-button release over the row that is already selected, so
				// clicks on empty space or on another row do nothing.
				if (tree.getSelectionCount() >= 1
						&& event.button == 1
						&& tree.equals(event.getSource())) {
					Object object = tree.getItem(new Point(event.x, event.y));
					TreeItem selection = tree.getSelection()[0];
					if (selection.equals(object)) {
						showOccurrence();
					}
				}
			}
		});

		// Tree mouse move listener
		tree.addMouseMoveListener(new MouseMoveListener() {
			// Cursor objects are captured once, so the listener can compare them and switch back
			// without creating new ones.
			Cursor defaultCursor = tree.getCursor();
			Cursor handCursor = tree.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
			private TreeItem lastItem = null;

			public void mouseMove(MouseEvent event) {
				if (tree.equals(event.getSource())) {
					Object object = tree.getItem(new Point(event.x, event.y));
					Cursor newCursor = defaultCursor;
					if (object instanceof TreeItem) {
						 boolean isOccurrence = ((TreeItem) object).getData() instanceof IOutlineOccurrence;
						// Hovering over an occurrence selects it, but only when the row under the
						// pointer has changed. This stops selection from being reset on every
						// pixel of movement.
						if (isOccurrence && !object.equals(lastItem)) {
							lastItem = (TreeItem)object;
							tree.setSelection(new TreeItem[] {lastItem});
						} else if (event.y < tree.getItemHeight() / 4) {
							// Scroll up
							Point p = tree.toDisplay(event.x, event.y);
							Item item = treeViewer.scrollUp(p.x, p.y);
							if (item instanceof TreeItem) {
								lastItem = (TreeItem)item;
								tree.setSelection(new TreeItem[] {lastItem});
							}
						} else if (event.y > tree.getBounds().height - tree.getItemHeight() / 4) {
							// Scroll down
							Point p = tree.toDisplay(event.x, event.y);
							Item item = treeViewer.scrollDown(p.x, p.y);
							if (item instanceof TreeItem) {
								lastItem = (TreeItem)item;
								tree.setSelection(new TreeItem[] {lastItem});
							}
						}

						if (isOccurrence) {
							newCursor = handCursor;
						}
					}

					// The cursor is set only when it differs from the current one, so setCursor is
					// not called on every move.
					if ((tree.getCursor() == null && newCursor != null)
							|| (tree.getCursor() != null && !tree.getCursor().equals(newCursor))) {
						tree.setCursor(newCursor);
					}
				}
			}
		});

		// Create actions
		createActions();
		initState();
		
		treeViewer.setUseHashlookup(true);
		modiOutlineViewerFilter.refreshFilterValues(elements);
		treeViewer.setInput(elements);
		
		addDisposeListener(this);

		return treeViewer.getControl();
	}
	
	/**
	 * Each toggle updates its model object, writes its new state to the settings section and
	 * refreshes the tree.
	 */
	private void createActions() {
		// Create action for context menu
		toggleTrimSearchResultsAction = new Action("Trim search results", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				trimSearchResults = isChecked();
				settings.put(TRIM_SEARCH_RESULTS, trimSearchResults);
				styledModiOutlineLabelProvider.setTrimSearchResults(trimSearchResults);
				// Trimming only affects how labels are drawn, so a plain refresh is enough and the
				// filter values are not recomputed.
				treeViewer.refresh();
			}
		};
		toggleModHeadersAction = new Action("Show modification headers", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				modiOutlineViewerFilter.setShowModHeaders(isChecked());
				settings.put(SHOW_MOD_HEADERS, isChecked());
				refreshOutline();
			}
		};
		toggleEmptyUserExitsAction = new Action("Show empty user exits", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				modiOutlineViewerFilter.setShowEmptyUserExits(isChecked());
				settings.put(SHOW_EMPTY_USER_EXITS, isChecked());
				refreshOutline();
			}
		};
		toggleUserExitModificationsAction = new Action("Show user exit modifications", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				modiOutlineViewerFilter.setShowUserExitModifications(isChecked());
				settings.put(SHOW_USER_EXIT_MODIFICATIONS, isChecked());
				refreshOutline();
			}
		};
		filterAction = new Action("Filters", ModiMatePlugin.getImageDescriptor("icons/16/filter_ps.gif")) { //$NON-NLS-1$
			@Override
			public void run() {
				ModiOutlineElementFilter filter = modiOutlineViewerFilter.getElementFilter();
				// The new filter is stored and applied only when the filter dialog returns true.
				if (filter.showFilterDialog(treeViewer.getTree().getShell())) {
					settings.put(OUTLINE_ELEMENT_FILTER, filter.getFilter());
					refreshOutline();
				}
			}
		};
	}
	
	/**
	 * Must run after createActions and after the label provider and viewer filter exist. A stored
	 * value replaces the default only when its key is present, because getBoolean on a missing key
	 * would give false and override the filter's own defaults.
	 */
	private void initState() {
		if (toggleTrimSearchResultsAction != null) {
			if (settings.get(TRIM_SEARCH_RESULTS) != null) {
				trimSearchResults = settings.getBoolean(TRIM_SEARCH_RESULTS);	
			}
			toggleTrimSearchResultsAction.setChecked(trimSearchResults);
			styledModiOutlineLabelProvider.setTrimSearchResults(trimSearchResults);
		}

		if (toggleModHeadersAction != null) {
			if (settings.get(SHOW_MOD_HEADERS) != null) {
				modiOutlineViewerFilter.setShowModHeaders(settings.getBoolean(SHOW_MOD_HEADERS));	
			}
			toggleModHeadersAction.setChecked(modiOutlineViewerFilter.isShowModHeaders());
		}
		
		if (toggleEmptyUserExitsAction != null) {
			if (settings.get(SHOW_EMPTY_USER_EXITS) != null) {
				modiOutlineViewerFilter.setShowEmptyUserExits(settings.getBoolean(SHOW_EMPTY_USER_EXITS));	
			}
			toggleEmptyUserExitsAction.setChecked(modiOutlineViewerFilter.isShowEmptyUserExits());
		}
		
		if (toggleUserExitModificationsAction != null) {
			if (settings.get(SHOW_USER_EXIT_MODIFICATIONS) != null) {
				modiOutlineViewerFilter.setShowUserExitModifications(settings.getBoolean(SHOW_USER_EXIT_MODIFICATIONS));	
			}
			toggleUserExitModificationsAction.setChecked(modiOutlineViewerFilter.isShowUserExitModifications());
		}
		
		// getArray returns null when no filter was ever saved, and then the element filter keeps
		// its initial state.
		String filter[] = settings.getArray(OUTLINE_ELEMENT_FILTER);
		if (filter != null) {
			modiOutlineViewerFilter.getElementFilter().setFilter(filter);
		}	
	}

	/**
	 * @return the editorPart
	 */
	public IEditorPart getEditor() {
		return editorPart;
	}
	/**
	 * @param editorPart the editorPart to set
	 */
	public void setEditor(IEditorPart editorPart) {
		this.editorPart = editorPart;
	}
	/**
	 * @return the elements
	 */
	public List<IOutlineElement> getElements() {
		return elements;
	}

	/**
	 * @param elements the elements to set
	 */
	public void setElements(List<IOutlineElement> elements) {
		this.elements = elements;
	}
	

	@Override
	protected void fillDialogMenu(IMenuManager dialogMenu) {
		// The dialog's own actions go first. The superclass then appends its move, resize and
		// persistence entries.
		if (dialogMenu != null) {
			dialogMenu.add(filterAction);
			dialogMenu.add(new Separator());
			dialogMenu.add(toggleTrimSearchResultsAction);
			dialogMenu.add(new Separator());
			dialogMenu.add(toggleModHeadersAction);
			dialogMenu.add(toggleEmptyUserExitsAction);
			dialogMenu.add(toggleUserExitModificationsAction);
			dialogMenu.add(new Separator());
		}		
		super.fillDialogMenu(dialogMenu);
	}
	
	@Override
	public void dispose() {
		// Disposing the information control closes the popup and its shell.
		close();
	}

	@Override
	protected Control createTitleControl(Composite parent) {
		// Create text
		filterText = new Text(parent, SWT.NONE);
		// The GC is used only to read font metrics, so the filter field can be given the height of
		// one text line. It is disposed right away because it holds a native resource.
		GC gc = new GC(parent);
		gc.setFont(parent.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = Dialog.convertHeightInCharsToPixels(fontMetrics, 1);
		data.horizontalAlignment= GridData.FILL;
		data.verticalAlignment= GridData.CENTER;
		filterText.setLayoutData(data);
		
		// Key listener
		filterText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.CR) {
					showOccurrence();
				} else if (event.keyCode == SWT.ARROW_DOWN) {
					treeViewer.getTree().setFocus();
				} else if (event.keyCode == SWT.ARROW_UP) {
					treeViewer.getTree().setFocus();
				} else if (event.character == SWT.ESC) {
					dispose();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
		});
		
		// Text listener
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				// Every change to the text re-filters the tree at once.
				updateFilter(((Text) event.widget).getText());
			}
		});
		
		return filterText;
	}

	/**
	 * Registered on the shell, so these references are cleared once the popup's widgets are gone.
	 */
	public void widgetDisposed(DisposeEvent e) {
		treeViewer = null;
		filterText = null;
	}

	public void setBackgroundColor(Color bg) {
		// applyBackgroundColor is a PopupDialog helper that applies the color down the control
		// tree rooted at the contents.
		applyBackgroundColor(bg, getContents());
	}

	public void setForegroundColor(Color fg) {
		applyForegroundColor(fg, getContents());
	}

	public void setInformation(String content) {
		// Is called, but unused.
	}

	/**
	 * Refreshes the outline
	 */
	private void refreshOutline() {
		// Redraw is off while the tree is rebuilt and always restored in finally, even if a
		// refresh throws. The filter values are recomputed from the elements first, and then every
		// level is expanded again.
		Tree tree = treeViewer.getTree();
		try {
			tree.setRedraw(false);
			modiOutlineViewerFilter.refreshFilterValues(elements);
			treeViewer.refresh();
			treeViewer.expandAll();	
		} finally {
			tree.setRedraw(true);
		}
	}

	/**
	 * Updates the patter filter in the content viewer.
	 * 
	 * @param text the pattern to use in the filter.
	 */
	private void updateFilter(String text) {
		if (filter != null) {
			Tree tree = treeViewer.getTree();
			try {
				tree.setRedraw(false);
				// After the new pattern is applied the tree is expanded again, and the first
				// visible occurrence is selected, so Enter jumps to the best match right away.
				filter.setPattern(text);
				treeViewer.refresh();
				treeViewer.expandAll();	
				selectFirstElement();
			} finally {
				tree.setRedraw(true);
			}
		}
	}
	
	/**
	 * Selects the first element in the tree.
	 */
	public void selectFirstElement() {
		// Select first element
		ITreeElement element = findFirstElement(null, elements);
		if (element != null) {
			treeViewer.setSelection(new StructuredSelection(element), true);
			Tree tree = treeViewer.getTree();
			TreeItem items[] = tree.getSelection();
			if (items.length >= 1) {
				TreeItem item = tree.getSelection()[0];
				// Climbs to the top-level ancestor and shows that row, so the group heading of the
				// selected occurrence is scrolled into view as well.
				while (item.getParentItem() != null) {
					item = item.getParentItem();
				}
				tree.showItem(item);
			}
		} else {
			treeViewer.setSelection(StructuredSelection.EMPTY);
		}		
	}

	/**
	 * Finds the first element.
	 * 
	 * @param parent the parent element
	 * @param elements the elements
	 * @return first element
	 */
	private ITreeElement findFirstElement(ITreeElement parent, List<? extends ITreeElement> elements) {
		// Searches depth-first in pre-order, checking each occurrence before its children and only
		// descending through non-occurrence nodes. Example: for a root A with children [o1, o2],
		// where the pattern rejects o1, A is skipped, o1 fails, o1's children are searched, and o2
		// is returned. Only the element itself is tested against the filters, with its parent
		// passed as the filter's parent.
		for (ITreeElement element: elements) {
			if (element instanceof IOutlineOccurrence) {
				// Check if filtered
				boolean found = true;
				for (ViewerFilter filter: treeViewer.getFilters()) {
					if (!filter.select(treeViewer, parent, element)) {
						found = false;
						break;
					}
				}
				
				// If yes, then return
				if (found) {
					return element;
				}
			}
			
			// Check childen
			ITreeElement child = findFirstElement(element, element.getChildren());
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Shows the selected occurrence in the ModiEditor
	 */
	private void showOccurrence() {
		IOutlineOccurrence occurrence = null;
		Tree tree = treeViewer.getTree();
		if (tree.getSelectionCount() >= 1) {
			Object element = ((IStructuredSelection) treeViewer.getSelection()).getFirstElement();
			if (element instanceof IOutlineOccurrence) {
				occurrence = (IOutlineOccurrence) element;
			}
		}
		// A jump needs a selected occurrence, an editor that adapts to ITextEditor, and a document
		// for its input. If any of these is missing, the popup stays open.
		if (occurrence != null && editorPart != null) {
			ITextEditor editor = editorPart.getAdapter(ITextEditor.class);
			if (editor != null) {
				IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
				if (doc != null) {
					ISelectionProvider selectionProvider = editor.getSelectionProvider();
					if (selectionProvider != null) {
						// A zero-length selection at the occurrence start places the caret there
						// without highlighting text.
						selectionProvider.setSelection(new TextSelection(occurrence.getStart(), 0));
					}
					
					// Close outline and activate editor for keyboard support
					dispose();
					editor.setFocus();
				}
			}			
		}
	}

	

	/**
	 * The filter for filtering occurrences
	 */
	protected static class OccurrenceFilter extends PatternFilter {
		@Override
		public boolean isLeafMatch(Viewer viewer, Object object) {
			// Roots and type groups never match on their own. PatternFilter still shows them when
			// one of their children matches.
			if (object instanceof TodoRoot || object instanceof ModificationType || object instanceof UserExitType) {
				return false;
			} else if (object instanceof ModificationOccurrence) {
				ModificationOccurrence occurrence = (ModificationOccurrence)object;
				// A modification occurrence matches on its modification's name, or on the name of
				// the user exit that contains it. For example, typing a user exit's name shows
				// every modification inside that exit. Otherwise the general label check below
				// still applies.
				if (wordMatches(occurrence.getModification().getName())) {
					return true;
				} else if (occurrence.getParent() instanceof UserExitOccurrence) {
					if (wordMatches(((UserExitOccurrence)occurrence.getParent()).getName())) {
						return true;
					}
				}				
			}
			if (object instanceof IOutlineOccurrence) {
				return wordMatches(((IOutlineOccurrence)object).getLabel());
			}
			return false;
		}
	}

	public boolean hasContents() {
		// Always reports contents, so the popup is shown even when the tree is empty.
		return true;
	}

	public void setInput(Object input) {
		if (input != null) {
			// Selects the given element in the tree. A null input leaves the selection unchanged.
			treeViewer.setSelection(new StructuredSelection(input));
		}
	}

	public void addDisposeListener(DisposeListener listener) {
		getShell().addDisposeListener(listener);
	}

	public void addFocusListener(FocusListener listener) {
		getShell().addFocusListener(listener);
	}

	public Point computeSizeHint() {
		// Return the shell's size
		return getShell().getSize();
	}

	public boolean isFocusControl() {
		if(treeViewer.getControl().isFocusControl() || filterText.isFocusControl()) {
			return true;
		} else {
			return false;
		}
	}

	public void removeDisposeListener(DisposeListener listener) {
		getShell().removeDisposeListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		getShell().removeFocusListener(listener);
	}

	public void setFocus() {
		// The shell is forced to take focus first, then focus goes to the filter field so typing
		// starts filtering.
		getShell().forceFocus();
		filterText.setFocus();
	}

	public void setSize(int width, int height) {
		getShell().setSize(width, height);
	}

	public void setSizeConstraints(int maxWidth, int maxHeight) {
		// Do nothing
	}

	public void setVisible(boolean visible) {
		if (visible) {
			open();
		} else {
			// Hiding saves the bounds and only makes the shell invisible. The popup is not closed,
			// so showing it again goes through open.
			saveDialogBounds(getShell());
			getShell().setVisible(false);
		}
	}
	
	public void setLocation(Point location) {
		/*
		 * If the location is persisted, it gets managed by PopupDialog.
		 * Otherwise the given location is applied here.
		 */
		if (!getPersistLocation() || getDialogSettings() == null)
			getShell().setLocation(location);
	}
}
