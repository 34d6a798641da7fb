/*
 * Shows terminology terms in a filtered two-column tree, English on the left and German on the
 * right, with terms supplied by the TerminologyDataManager singleton. The tree stays empty until a
 * non-blank filter pattern is typed, and that same filter text is the query for the web search
 * actions. createPartControl builds the tree and creates the actions first, because the menu,
 * toolbar, context menu and initState all read the action fields and maps. It then restores the
 * sort order from dialog settings and registers a data-change listener that replaces the viewer
 * input. dispose removes the listener again.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.Term;
import com.sellarix.java.oea.plugins.modimate.model.TerminologyDataManager;
import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.ViewPart;

/**
 * State shared across methods: the settings section, the tree, and sortLocale, which the sort
 * actions write.
 */
public class TerminologyView extends ViewPart {

    /**
     * Dialog settings for the view.
     */
    private IDialogSettings settings = null;
    
    /**
     * Main control.
     */
    private FilteredTree filteredTree = null;
    
    /**
     * Tree viewer.
     */
    private TreeViewer treeViewer = null;
    
    /**
     * Sort by actions.
     */
    private Map<Locale, IAction> localeSortByActions     = new HashMap<Locale, IAction>();
    
    /**
     * Copy to Clipboard actions.
     */
    private Map<Locale, IAction> copyToClipboardActions = new HashMap<Locale, IAction>();
    
    /**
     * Both are menu-only actions built in createActions, and they stay null until
     * createPartControl has run.
     */
    private IAction editCustomTerminologyAction = null;
    private IAction reloadDataAction = null;
    
    /**
     * Defines the internet web search action
     */
    private IAction searchWebAction = null;
    
	/**
	 * Each entry is bound to one WebSearchType and can only be reached through the drop-down menu
	 * of searchWebAction.
	 */
	private IAction dictLeoOrgAction = null;
	private IAction lingueeDeAction = null;
	private IAction dictCcAction = null;
	private IAction deepLAction = null;
	private IAction googleTranslateDeEn = null;
	private IAction googleTranslateEnDe = null;
	private IAction googleDeAction = null;
	private IAction bingComAction = null;
	private IAction duckDuckGoComAction = null;
	private IAction wikipediaDeAction = null;
	private IAction wikipediaEnAction = null;

	/**
     * Defines the actual sort by
     */
    private Locale sortLocale = Locale.ENGLISH;
    /**
     * Defines the pA-Wiki web search action
     */
    private IAction paWorldAction = null;
    
    /**
     * Hears of terminology data changes while the view is open.
     */
    private ITerminologyDataChangeListener terminologyDataChangeListener = new TerminologyDataChangeListener();
    
    /**
     * Resolves the "TerminologyView" section of the plugin's dialog settings, which
     * getOrCreateSection returns if it exists or adds if not. Every instance therefore reads and
     * writes the sort key in the same section.
     */
    public TerminologyView() {
        
        /*
         * Initialize dialog settings.
         */
        settings = ModiMatePlugin.getDefault().getDialogSettings();
        settings = DialogSettings.getOrCreateSection(settings, "TerminologyView");
    }
    
    @Override
    public void createPartControl(Composite parent) {
        /*
         * Create filtered tree.
         */
        PatternFilter filter = new PatternFilter() {
        	
        	// Starts as true, so the filter returns no elements before any pattern has been set,
        	// and the tree opens empty.
        	private boolean suppressMatches = true;

        	@Override
        	public void setPattern(String patternString) {
        		// A null or whitespace-only pattern such as "  " turns suppression on, while "abc"
        		// turns it off.
        		suppressMatches = patternString == null || patternString.trim().isEmpty();
        		super.setPattern(patternString);
        	}
        	
            @Override
            public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
                // An empty array hides every row instead of passing the decision to the
                // superclass, so an empty filter box shows nothing rather than every term.
                if (suppressMatches) {
                    return new Object[0];
                }

                return super.filter(viewer, parent, elements);
            }
 
        };
        // With a leading wildcard the pattern can match anywhere in a term, not only at its start.
        filter.setIncludeLeadingWildcard(true);

        int treeStyle = SWT.H_SCROLL //
                | SWT.V_SCROLL //
                | SWT.BORDER   //
                | SWT.FULL_SELECTION;

        filteredTree = new FilteredTree(parent, treeStyle, filter, true);
        treeViewer = filteredTree.getViewer();
        // Hash lookup maps elements to tree items through equals and hashCode. Pre-checking
        // filters means an expandable element only shows an expand indicator if some child passes
        // the filter.
        treeViewer.setUseHashlookup(true);
        treeViewer.setExpandPreCheckFilters(true);
        
        /*
         * Create tree.
         */
        final Tree tree = treeViewer.getTree();
        tree.setHeaderVisible(true);
        tree.setLinesVisible(false);
        
        /*
         * Setup columns.
         */
        treeViewer.setContentProvider(new TreeContentProvider());
        
        // These two locals are reused for both columns.
        TreeViewerColumn treeViewerColumn = null;
        TreeColumn treeColumn = null;
        
        // English is created first, so it is the left column. Each label provider is given the
        // locale whose text it renders.
        treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
        treeViewerColumn.setLabelProvider(new TerminologyLabelProvider(Locale.ENGLISH));
        treeColumn = treeViewerColumn.getColumn();
        treeColumn.setAlignment(SWT.LEFT);
        treeColumn.setText("English");
        treeColumn.setWidth(250);
        
        treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
        treeViewerColumn.setLabelProvider(new TerminologyLabelProvider(Locale.GERMAN));
        treeColumn = treeViewerColumn.getColumn();
        treeColumn.setAlignment(SWT.LEFT);
        treeColumn.setText("German");
        treeColumn.setWidth(250);

        /*
         * Create actions.
         */
        createActions();

        /*
         * Create menu (and toolbar).
         */
        createMenu(getViewSite().getActionBars().getMenuManager());
        // createMenu and createToolbar add the action fields directly, so createActions above must
        // already have run, or they would add nulls.
        createToolbar(getViewSite().getActionBars().getToolBarManager());
        
        /*
         * Create context menu.
         */
        createContextMenu();

        /*
         * Initialize state.
         */
        initState();

        /*
         * Register for terminology data changes.
         */
        TerminologyDataManager.getDefault().addOutlineChangeListener(terminologyDataChangeListener);
        
        /*
         * Set input for the viewer.
         */
        treeViewer.setInput(TerminologyDataManager.getDefault().getTerms());
    }
    
    /**
     * Moves focus to the filter text box so that typing starts filtering at once.
     */
    @Override
    public void setFocus() {
        if (filteredTree != null) {
            filteredTree.getFilterControl().setFocus();
        }
    }
    
    /**
     * Disposes the view resources.
     */
    @Override
    public void dispose() {
        // The listener is removed before the tree is disposed, so a later data event cannot call
        // setInput on a disposed viewer.
        TerminologyDataManager.getDefault().removeOutlineChangeListener(terminologyDataChangeListener);
        if (filteredTree != null) {
            filteredTree.dispose();
        }
    }
    
    /**
     * Restores the stored sort order, falling back to English.
     */
    private void initState() {

		// English is used when no sort key is stored or when the stored value matches no known
		// locale.
		Locale terminologySortBy = Locale.ENGLISH;
		
		// The labeled block lets the loop leave as soon as a match is found. Stored values are
		// Locale.toString results, for example "en" for ENGLISH and "de" for GERMAN.
		findSort: {
			// This key must match the one written in the sort actions' run methods, spelled as it
			// stands.
			if (settings.get("TermoniologySortBy") != null) {
				String sortBy = settings.get("TermoniologySortBy");
				for (Locale locale : localeSortByActions.keySet()) {
					if (locale.toString().equals(sortBy)) {
						terminologySortBy = locale;
						break findSort;
					}
				}
			}
		}
		
		// Only the chosen action is checked and run, which installs its sorter and writes the key
		// back. HashMap iteration order therefore does not affect the outcome.
		for (Map.Entry<Locale, IAction> entry : localeSortByActions.entrySet()) {
			IAction localeSortByAction = entry.getValue();
			boolean isChecked = entry.getKey().equals(terminologySortBy);
			localeSortByAction.setChecked(entry.getKey().equals(terminologySortBy));
			if (isChecked) {
				localeSortByAction.run();
			}
		}
	}
    
    /**
     * Adds the drop-down web search button and the pA-World button. A null manager is skipped.
     */
    private void createToolbar(IToolBarManager toolbarManager) {
    	if (toolbarManager != null) {
    		toolbarManager.add(searchWebAction);
    		toolbarManager.add(paWorldAction);
    	}
	}
    
	/**
	 * The Sort by submenu follows the HashMap's value order, so the order of English and German is
	 * not fixed by the order of the put calls.
	 */
	private void createMenu(IMenuManager menuManager) {
    	if (menuManager != null) {
	    	
	        MenuManager sortByMenuManager = new MenuManager("Sort by");
	        for (IAction sortByAction : localeSortByActions.values()) {
	            sortByMenuManager.add(sortByAction);
	        }
	        menuManager.add(sortByMenuManager);

	        menuManager.add(new Separator());
	        
	        menuManager.add(editCustomTerminologyAction);
			menuManager.add(reloadDataAction);
    	}
    }
    
    /**
     * Create context menu.
     */
    private void createContextMenu() {
        // Removing all items on each show lets fillContextMenu rebuild the menu from the current
        // selection every time it opens.
        MenuManager menuManager = new MenuManager();
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuManager.createContextMenu(treeViewer.getControl());
        treeViewer.getControl().setMenu(menu);
    }

    /**
     * Create actions.
     */
    private void createActions() {

        // Each sort action holds its own sorter, with its locale as the primary key and the other
        // language as the tie-break.
        localeSortByActions.put(Locale.ENGLISH, new Action("English", Action.AS_RADIO_BUTTON) {

        	private final Locale LOCALE = Locale.ENGLISH;
            
        	private final TermViewerSorter sorter = new TermViewerSorter(LOCALE, Locale.GERMAN);
        	
            @Override
            public void run() {
            	sortLocale = LOCALE;
            	// Keeps exactly one sort action checked, including when run is called from
            	// initState rather than from a menu click.
            	for(Map.Entry<Locale, IAction> entry : localeSortByActions.entrySet()) {
            		entry.getValue().setChecked(entry.getKey() == sortLocale);
            	}
            	// Persists the choice under the same key that initState reads.
            	settings.put("TermoniologySortBy", LOCALE.toString());
                treeViewer.setSorter(sorter);
            }
        });

        localeSortByActions.put(Locale.GERMAN, new Action("German", Action.AS_RADIO_BUTTON) {

        	private final Locale LOCALE = Locale.GERMAN;
        	
        	private final TermViewerSorter sorter = new TermViewerSorter(LOCALE, Locale.ENGLISH);
            
            @Override
            public void run() {
            	sortLocale = LOCALE;
            	for(Map.Entry<Locale, IAction> entry : localeSortByActions.entrySet()) {
            		entry.getValue().setChecked(entry.getKey() == sortLocale);
            	}
            	settings.put("TermoniologySortBy", LOCALE.toString());
            	treeViewer.setSorter(sorter);
            }
        });
        
		editCustomTerminologyAction = new Action("Edit Custom Terms") {

			@Override
			public void run() {
				// A missing custom terminology file is created first, then opened in the system's
				// default application. An IOException is only printed, and opening the file does
				// not refresh the tree here.
				File file = TerminologyDataManager.getDefault().getCustomTerminologyFile();
				if (!file.exists()) {
					TerminologyDataManager.getDefault().createTerminologyFile(file);
				}
				try {
					Desktop.getDesktop().open(file);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}

		};

		reloadDataAction = new Action("Reload Terminology Data") {

			@Override
			public void run() {
				// The tree changes only if the manager then notifies the registered listener,
				// which replaces the viewer input.
				TerminologyDataManager.getDefault().loadData();
			}

		};

        // Both copy actions go through copySelectionToClipboard and differ only in the locale
        // whose text is copied.
        copyToClipboardActions.put(Locale.ENGLISH, new Action("Copy English") {

            private final Locale LOCALE = Locale.ENGLISH;

            @Override
            public void run() {
                copySelectionToClipboard(LOCALE, (IStructuredSelection) treeViewer.getSelection());
            }
        });

        copyToClipboardActions.put(Locale.GERMAN, new Action("Copy German") {

            private final Locale LOCALE = Locale.GERMAN;

            @Override
            public void run() {
                copySelectionToClipboard(LOCALE, (IStructuredSelection) treeViewer.getSelection());
            }

        });
        
        
        // Clicking the button itself searches dict.leo.org, while its arrow opens the menu built
        // by the menu creator below.
        searchWebAction = new WebSearchAction("Search dict.leo.org", Action.AS_DROP_DOWN_MENU, WebSearchType.DICT_LEO_ORG);
        searchWebAction.setImageDescriptor(ModiMatePlugin.getImageDescriptor("icons/16/internal_browser.gif"));

        dictLeoOrgAction	= new WebSearchAction(WebSearchType.DICT_LEO_ORG);
        lingueeDeAction		= new WebSearchAction(WebSearchType.LINGUEE_DE);
        dictCcAction		= new WebSearchAction(WebSearchType.DICT_CC);
        deepLAction			= new WebSearchAction(WebSearchType.DEEPL);
        googleTranslateDeEn	= new WebSearchAction(WebSearchType.TRANSLATE_GOOGLE_DE_EN);
        googleTranslateEnDe	= new WebSearchAction(WebSearchType.TRANSLATE_GOOGLE_EN_DE);
        googleDeAction		= new WebSearchAction(WebSearchType.GOOGLE_DE);
        bingComAction		= new WebSearchAction(WebSearchType.BING_COM);
        duckDuckGoComAction	= new WebSearchAction(WebSearchType.DUCKDUCKGO_COM);
        wikipediaDeAction	= new WebSearchAction(WebSearchType.WIKIPEDIA_DE);
        wikipediaEnAction	= new WebSearchAction(WebSearchType.WIKIPEDIA_EN);
        
        // The menu is built lazily on the first getMenu call, then reused and disposed together
        // with the creator.
        searchWebAction.setMenuCreator(new IMenuCreator() {
			
        	private Menu menu = null;
        	
        	@Override
			public void dispose() {
        		if (menu != null) {
        			menu.dispose();
				}
			}
			
			@Override
			public Menu getMenu(Control parent) {
				// Built only once. Separators group the entries into dictionaries, DeepL, Google
				// Translate, general search engines and Wikipedia, and a fill index of -1 appends
				// each item.
				if (menu == null) {
					menu = new Menu(parent);
					
					ActionContributionItem item = null;

					item = new ActionContributionItem(dictLeoOrgAction);
					item.fill(menu, -1);
					
					item = new ActionContributionItem(lingueeDeAction);
					item.fill(menu, -1);
					
					item = new ActionContributionItem(dictCcAction);
					item.fill(menu, -1);
					
					
					Separator separator = new Separator();
					separator.fill(menu, -1);
					
					
					item = new ActionContributionItem(deepLAction);
					item.fill(menu, -1);
					
					
					separator = new Separator();
					separator.fill(menu, -1);
					
					
					item = new ActionContributionItem(googleTranslateDeEn);
					item.fill(menu, -1);
					
					item = new ActionContributionItem(googleTranslateEnDe);
					item.fill(menu, -1);
					
					
					separator = new Separator();
					separator.fill(menu, -1);
					

					item = new ActionContributionItem(googleDeAction);
					item.fill(menu, -1);
					
					item = new ActionContributionItem(bingComAction);
					item.fill(menu, -1);

					item = new ActionContributionItem(duckDuckGoComAction);
					item.fill(menu, -1);

					
					separator = new Separator();
					separator.fill(menu, -1);
					
					
					item = new ActionContributionItem(wikipediaDeAction);
					item.fill(menu, -1);
					
					item = new ActionContributionItem(wikipediaEnAction);
					item.fill(menu, -1);
					
				}
				
				return menu;
			}
			
			@Override
			public Menu getMenu(Menu parent) { return null; }
		});
        
        // A plain push button that sends the filter text to the pA-World search type.
        paWorldAction = new WebSearchAction("Search pA-World", Action.AS_PUSH_BUTTON, WebSearchType.PAWORLD);
        paWorldAction.setImageDescriptor(ModiMatePlugin.getImageDescriptor("icons/16/pawiki.gif"));
    }

    /**
     * Fill context menu.
     * 
     * @param manager The menu manager.
     */
    private void fillContextMenu(IMenuManager manager) {
        /*
         * Get selection.
         */
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();

        // With nothing selected, the menu stays empty because it was cleared just before showing.
        if (selection == null || selection.isEmpty()) {
            return;
        }
        
        Object selectedObject = selection.getFirstElement();
        // Copy entries appear only when the first selected element is a Term, and they follow the
        // map's value order.
        if (selectedObject instanceof Term) {
            for (IAction copyToClipboardAction : copyToClipboardActions.values()) {
                manager.add(copyToClipboardAction);
            }
        }
    }
    
    /**
     * Copy selection to clipboard.
     *  
     * @param locale The locale of the text to copy.
     * @param selection The selection.
     */
    private void copySelectionToClipboard(Locale locale, IStructuredSelection selection) {
        // With several rows selected, only the first element is copied. The clipboard owner is
        // null, so no notification arrives when the contents are replaced.
        Object selectedObject = selection.getFirstElement();
        if (selectedObject instanceof Term) {
            Term term = (Term) selectedObject;
            String text = term.get(locale);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable transferable = new StringSelection(text);
            clipboard.setContents(transferable, null);
        }
    }

    /**
     * Set filter text.
     * 
     * @param text The filter text.
     */
    public void setFilterText(String text) {
        final String filterText = text;
        // asyncExec queues the update on the UI thread, so callers on other threads may use this
        // method. Because the runnable runs later, it re-checks for disposal.
        filteredTree.getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                if (filteredTree != null) {
                    Text filterControl = filteredTree.getFilterControl();
                    if (!filterControl.isDisposed()) {
                        filterControl.setFocus();
                        // An empty text keeps whatever filter text is already there, but still
                        // focuses the box and selects all of it.
                        if (!filterText.isEmpty()) {
                            filterControl.setText(filterText);
                        }
                        filterControl.selectAll();
                    }
                }
            }
        });
    }

    /**
     * Viewer sorter for terminology
     */
    private class TermViewerSorter extends ViewerSorter {
    	
    	/**
    	 * The primary locale is compared first, and the secondary one only breaks ties.
    	 */
    	private Locale primaryLocale = null;
    	private Locale secondaryLocale = null;
    	
    	public TermViewerSorter(Locale primaryLocale, Locale secondaryLocale) {
    		this.primaryLocale = primaryLocale;
    		this.secondaryLocale = secondaryLocale;
    	}
    	
    	@Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            // Nulls sort first. When both are null the result is -1.
            if (e1 == null) return -1;
            if (e2 == null) return +1;
            // The comparison ignores case, so "apple" and "Apple" compare equal here and the order
            // falls through to the secondary locale.
            int result = ((Term) e1).get(primaryLocale).compareToIgnoreCase(((Term) e2).get(primaryLocale));
            if (result != 0) {
            	return result;
            }
            return ((Term) e1).get(secondaryLocale).compareToIgnoreCase(((Term) e2).get(secondaryLocale));
        }
    }

    /**
     * Listen to terminology data change events.
     */
    private class TerminologyDataChangeListener implements ITerminologyDataChangeListener {
        @Override
        public void terminologyDataChanged(ITerminologyDataEvent event) {
            // Replaces the whole input with the event's terms instead of updating individual rows.
            treeViewer.setInput(event.getTerms());
        }
    }
    
    /**
     * Class to define web search action links in view
     */
    private class WebSearchAction extends Action {
    	
    	private WebSearchType webSearchType = null;
    	
    	/**
    	 * This constructor takes an explicit label and style, such as the drop-down and push
    	 * buttons. The single-argument one uses the type's label and Action's default style.
    	 */
    	public WebSearchAction(String text, int style, WebSearchType webSearchType) {
    		super(text, style);
    		this.webSearchType = webSearchType;
    	}
    	
    	public WebSearchAction(WebSearchType webSearchType) {
    		super(webSearchType.getLabel());
    		this.webSearchType = webSearchType;
    	}
    	
    	@Override
		public void run() {
    		// The current filter box text is the query, and an empty box starts no search.
    		final String filterText = filteredTree.getFilterControl().getText();
    		if (filterText != null && !filterText.isEmpty()) {
    			webSearchType.startWebSearch(filterText);
    		}
		}
    	
    }
}
