/*
 * Builds a workbench preference page of checkboxes for the legacy modifications conversion
 * settings and keeps them in step with the plugin's preference store. createContents lays out
 * three groups of checkboxes, registers the per-type checkboxes in four maps keyed by a type, tag
 * or prefix string, and then calls initState to load the stored values. Each boolean setting maps
 * one checkbox to one store key, while each list setting is stored as a comma-separated string of
 * the keys of the checked boxes, written by getButtonValues and read back by initButtons. A master
 * checkbox in some sections decides whether its dependent checkboxes are enabled, and the enable
 * methods are rerun after every load because setting a selection from code fires no selection
 * event. performDefaults refills the widgets from the store's defaults and performOk writes every
 * widget back to the store.
 */
package com.sellarix.java.oea.plugins.modimate.preferences;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * <p>
 * The ModiMate Preference Page for the legacy modifications conversion settings.
 * </p>
 *
 */
public class ModiMateLegacyModificationsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    
    /**
     * Checkbox widgets, all null until createContents builds them; initState, performDefaults,
     * performOk and the enable methods dereference them, so those methods work only after
     * createContents has run.
     */
    private Button convertHeaderButton = null;
    private Button convertEmptyTaskHeaderEntriesButton = null;
    private Button convertQTaskHeaderEntriesButton = null;
    private Button convertUTaskHeaderEntriesButton = null;
    private Button convertXTaskHeaderEntriesButton = null;
    private Button convertYTaskHeaderEntriesButton = null;
    private Button convertModificationsButton = null;
    private Button convertMOEntriesButton = null;
    private Button convertUMOEntriesButton = null;
    private Button convertSPEntriesButton = null;
    private Button convertCAEntriesButton = null;
    private Button removeDuplicateModificationTagsButton = null;
    private Button moveToModificationsHeaderSectionButton = null;
    private Button addMissingModificationsHeaderSectionButton = null;
    private Button updateExistingModificationsHeaderSectionLayoutButton = null;
    private Button adaptToOriginalHeaderLayoutButton = null;
    private Button sortModificationsHeaderSectionButton = null;
    private Button moveEmptyTaskHeaderEntriesButton = null;
    private Button moveQTaskHeaderEntriesButton = null;
    private Button moveUTaskHeaderEntriesButton = null;
    private Button moveXTaskHeaderEntriesButton = null;
    private Button moveYTaskHeaderEntriesButton = null;
    private Button guessDeveloperButton = null;
    /**
     * Prefix checkboxes in the General group; they are never disabled by any enable method, so
     * they stay editable at all times.
     */
    private Button validPrefixMOButton = null;
    private Button validPrefixUMOButton = null;
    private Button validPrefixSPButton = null;
    private Button validPrefixCAButton = null;
    private Button validPrefixPATButton = null;

    /**
     * Key-to-checkbox registries for the four list settings; each key is written verbatim into the
     * stored comma-separated string and is looked up lowercased when loading. The key "?" stands
     * for header entries without a task. Load and save iterate these maps, not the fields above.
     */
    private Map<String, Button> convertTaskTypeButtons = new HashMap<>();
    private Map<String, Button> moveTaskTypeButtons = new HashMap<>();
    private Map<String, Button> convertModificationTypeButtons = new HashMap<>();
    private Map<String, Button> prefixButtons = new HashMap<>();

    @Override
    public void init(IWorkbench workbench) {
        // Binds the page to the plugin's store, so getPreferenceStore in initState,
        // performDefaults and performOk reads and writes the plugin's settings.
        setPreferenceStore(ModiMatePlugin.getDefault().getPreferenceStore());
    }
    
    @Override
    protected Control createContents(Composite parent) {
        // Layout templates for the one-column grids: gap adds 10 pixels above a row, indent shifts
        // a row 20 pixels right, and gapIndent does both.
        GridData gapGridData, indentGridData, gapIndentGridData;
        Composite container, expandableContainer;
        ExpandableComposite expandable;
        
        gapGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        gapGridData.verticalIndent = 10;
        indentGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        indentGridData.horizontalIndent = 20;
        gapIndentGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        gapIndentGridData.horizontalIndent = 20;
        gapIndentGridData.verticalIndent = 10;
        
        // Outer single-column container holding the three groups stacked top to bottom.
        container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(new GridLayout());
        
        Group group1 = new Group(container, SWT.NONE);
        group1.setText("Header Entries");
        group1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        group1.setLayout(new GridLayout());
        
        // Master checkbox for header conversion; each toggle reruns enableConvertHeaderButtons so
        // the task type boxes follow its state.
        convertHeaderButton = new Button(group1, SWT.CHECK);
        convertHeaderButton.setText("Convert header entries");
        convertHeaderButton.setToolTipText("Convert header entries");
        convertHeaderButton.addSelectionListener(new SelectionAdapter () {
            @Override
            public void widgetSelected(SelectionEvent event) {
                enableConvertHeaderButtons();
            }
        });
        
        // Collapsible section indented 20 pixels right and 10 down under the master box; its
        // checkboxes must go into the client composite, not into the expandable itself.
        expandable = createExpandableComposite(group1, 20, 10);
        expandable.setText("Task types to convert");
        
        // The cast holds because createExpandableComposite always installs a plain Composite as
        // the client.
        expandableContainer = (Composite) expandable.getClient();
        
        convertEmptyTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertEmptyTaskHeaderEntriesButton.setText("Convert header entries without task");
        convertEmptyTaskHeaderEntriesButton.setToolTipText("Convert header entries without task (non vm entries)");
        // Registered under "?" so a stored list containing "?" checks this box and saving writes
        // "?" when it is checked.
        convertTaskTypeButtons.put("?", convertEmptyTaskHeaderEntriesButton);
        
        convertQTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertQTaskHeaderEntriesButton.setText("Convert Q-Task header entries");
        convertQTaskHeaderEntriesButton.setToolTipText("Convert Q-Task header entries");
        convertTaskTypeButtons.put("Q", convertQTaskHeaderEntriesButton);

        convertUTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertUTaskHeaderEntriesButton.setText("Convert U-Task header entries");
        convertUTaskHeaderEntriesButton.setToolTipText("Convert U-Task header entries");
        convertTaskTypeButtons.put("U", convertUTaskHeaderEntriesButton);

        convertXTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertXTaskHeaderEntriesButton.setText("Convert X-Task header entries");
        convertXTaskHeaderEntriesButton.setToolTipText("Convert X-Task header entries");
        convertTaskTypeButtons.put("X", convertXTaskHeaderEntriesButton);

        convertYTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertYTaskHeaderEntriesButton.setText("Convert Y-Task header entries");
        convertYTaskHeaderEntriesButton.setToolTipText("Convert Y-Task header entries");
        convertTaskTypeButtons.put("Y", convertYTaskHeaderEntriesButton);

        // Master checkbox for moving entries; its listener enables or disables both the task type
        // boxes below and the four layout and sort boxes that follow them.
        moveToModificationsHeaderSectionButton = new Button(group1, SWT.CHECK);
        moveToModificationsHeaderSectionButton.setText("Move header entries to modifications section");
        moveToModificationsHeaderSectionButton.setToolTipText("Move header entries to modifications section");
        moveToModificationsHeaderSectionButton.setLayoutData(gapGridData);
        moveToModificationsHeaderSectionButton.addSelectionListener(new SelectionAdapter () {
            @Override
            public void widgetSelected(SelectionEvent event) {
                enableMoveHeaderButtons();
            }
        });
        
        expandable = createExpandableComposite(group1, 20, 10);
        expandable.setText("Task types to move");

        expandableContainer = (Composite) expandable.getClient();
        
        moveEmptyTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        moveEmptyTaskHeaderEntriesButton.setText("Move header entries without task");
        moveEmptyTaskHeaderEntriesButton.setToolTipText("Move header entries without task (non vm entries) to modifications header section");
        moveTaskTypeButtons.put("?", moveEmptyTaskHeaderEntriesButton);
        
        moveQTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        moveQTaskHeaderEntriesButton.setText("Move Q-Task header entries");
        moveQTaskHeaderEntriesButton.setToolTipText("Move Q-Task header entries to modifications header section");
        moveTaskTypeButtons.put("Q", moveQTaskHeaderEntriesButton);

        moveUTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        moveUTaskHeaderEntriesButton.setText("Move U-Task header entries");
        moveUTaskHeaderEntriesButton.setToolTipText("Move U-Task header entries to modifications header section");
        moveTaskTypeButtons.put("U", moveUTaskHeaderEntriesButton);

        moveXTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        moveXTaskHeaderEntriesButton.setText("Move X-Task header entries");
        moveXTaskHeaderEntriesButton.setToolTipText("Move X-Task header entries to modifications header section");
        moveTaskTypeButtons.put("X", moveXTaskHeaderEntriesButton);

        moveYTaskHeaderEntriesButton = new Button(expandableContainer, SWT.CHECK);
        moveYTaskHeaderEntriesButton.setText("Move Y-Task header entries");
        moveYTaskHeaderEntriesButton.setToolTipText("Move Y-Task header entries to modifications header section");
        moveTaskTypeButtons.put("Y", moveYTaskHeaderEntriesButton);

        // This box and the next three sit directly in the header group yet depend on the move
        // master box through enableMoveHeaderButtons.
        addMissingModificationsHeaderSectionButton = new Button(group1, SWT.CHECK);
        addMissingModificationsHeaderSectionButton.setText("Add missing modifications header section");
        addMissingModificationsHeaderSectionButton.setToolTipText("Add modifications header section if none exists");
        addMissingModificationsHeaderSectionButton.setLayoutData(gapIndentGridData);
        
        updateExistingModificationsHeaderSectionLayoutButton = new Button(group1, SWT.CHECK);
        updateExistingModificationsHeaderSectionLayoutButton.setText("Update existing modifications header section");
        updateExistingModificationsHeaderSectionLayoutButton.setToolTipText("Update existing modifications header section layout");
        updateExistingModificationsHeaderSectionLayoutButton.setLayoutData(indentGridData);
        
        adaptToOriginalHeaderLayoutButton = new Button(group1, SWT.CHECK);
        adaptToOriginalHeaderLayoutButton.setText("Adapt to original header layout");
        adaptToOriginalHeaderLayoutButton.setToolTipText("Adapt to original header section layout");
        adaptToOriginalHeaderLayoutButton.setLayoutData(gapIndentGridData);
        
        sortModificationsHeaderSectionButton = new Button(group1, SWT.CHECK);
        sortModificationsHeaderSectionButton.setText("Sort modifications header entries");
        sortModificationsHeaderSectionButton.setToolTipText("Sort modifications header entries by date");
        sortModificationsHeaderSectionButton.setLayoutData(indentGridData);
        
        Group group2 = new Group(container, SWT.NONE);
        group2.setText("Modifications");
        group2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        group2.setLayout(new GridLayout());
        
        // Master checkbox for modification conversion; toggling it reruns
        // enableConvertModificationButtons for the tag type boxes.
        convertModificationsButton = new Button(group2, SWT.CHECK);
        convertModificationsButton.setText("Convert modifications");
        convertModificationsButton.setToolTipText("Convert modifications");
        convertModificationsButton.addSelectionListener(new SelectionAdapter () {
            @Override
            public void widgetSelected(SelectionEvent event) {
                enableConvertModificationButtons();
            }
        });
        
        expandable = createExpandableComposite(group2, 20, 10);
        expandable.setText("Tag types to move");

        expandableContainer = (Composite) expandable.getClient();
        
        // Tag keys such as "MO" are written verbatim into legacyModificationsConvertEntryTypes and
        // matched lowercased ("mo") when loading.
        convertMOEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertMOEntriesButton.setText("Convert \"MO\" Entries");
        convertMOEntriesButton.setToolTipText("Convert \"MO\" Tag occurrences");
        convertModificationTypeButtons.put("MO", convertMOEntriesButton);
        
        convertUMOEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertUMOEntriesButton.setText("Convert \"UMO\" Entries");
        convertUMOEntriesButton.setToolTipText("Convert \"UMO\" Tag occurrences");
        convertModificationTypeButtons.put("UMO", convertUMOEntriesButton);
        
        convertSPEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertSPEntriesButton.setText("Convert \"SP\"-Entries");
        convertSPEntriesButton.setToolTipText("Convert \"SP\"-Tag occurrences");
        convertModificationTypeButtons.put("SP", convertSPEntriesButton);

        convertCAEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertCAEntriesButton.setText("Convert \"CA\"-Entries");
        convertCAEntriesButton.setToolTipText("Convert \"CA\"-Tag occurrences");        
        convertModificationTypeButtons.put("CA", convertCAEntriesButton);

        // Registered under the key "CS"; load and save reach this box only through the map entry,
        // not through the field.
        convertCAEntriesButton = new Button(expandableContainer, SWT.CHECK);
        convertCAEntriesButton.setText("Convert \"CS\"-Entries");
        convertCAEntriesButton.setToolTipText("Convert \"CS\"-Tag occurrences");        
        convertModificationTypeButtons.put("CS", convertCAEntriesButton);

        Group group3 = new Group(container, SWT.NONE);
        group3.setText("General");
        group3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        group3.setLayout(new GridLayout());

        // General options have no master checkbox, so nothing ever disables them.
        guessDeveloperButton = new Button(group3, SWT.CHECK);
        guessDeveloperButton.setText("Guess missing developers");
        guessDeveloperButton.setToolTipText("Guess missing developers from other modification occurrences");
        guessDeveloperButton.setLayoutData(gapGridData);
        
        removeDuplicateModificationTagsButton = new Button(group3, SWT.CHECK);
        removeDuplicateModificationTagsButton.setText("Remove duplicate modification tags");
        removeDuplicateModificationTagsButton.setToolTipText("Remove duplicate modification tags from the beginning of descriptions");
        removeDuplicateModificationTagsButton.setLayoutData(gapGridData);
        
        // No horizontal indent here, and its boxes belong to no master, so no enable method
        // touches them.
        expandable = createExpandableComposite(group3, 0, 10);
        expandable.setText("Modification prefix handling");
        
        expandableContainer = (Composite) expandable.getClient();
        
        // Each prefix key is saved into legacyModificationsValidPrefixes when its box is checked;
        // the tooltip shows the intended rewrite for that prefix.
        validPrefixMOButton = new Button(expandableContainer, SWT.CHECK);
        validPrefixMOButton.setText("Treat \"MO\" as valid modification prefix");
        validPrefixMOButton.setToolTipText("Convert \"MO123\" to \"MO#MO123\" and \"MO-123\" to \"MO#MO-123\" instead of \"MO#123\"");
        prefixButtons.put("MO", validPrefixMOButton);
        
        validPrefixUMOButton = new Button(expandableContainer, SWT.CHECK);
        validPrefixUMOButton.setText("Treat \"UMO\" as valid modification prefix");
        validPrefixUMOButton.setToolTipText("Convert \"UMO123\" to \"MO#UMO123\" and \"UMO-123\" to \"MO#UMO-123\" instead of \"UMO#123\"");
        prefixButtons.put("UMO", validPrefixUMOButton);
        
        validPrefixSPButton = new Button(expandableContainer, SWT.CHECK);
        validPrefixSPButton.setText("Treat \"SP\" as valid modification prefix");
        validPrefixSPButton.setToolTipText("Convert \"SP123\" to \"MO#SP123\" and \"SP-123\" to \"MO#SP-123\" instead of \"SP#123\"");
        prefixButtons.put("SP", validPrefixSPButton);
        
        validPrefixCAButton = new Button(expandableContainer, SWT.CHECK);
        validPrefixCAButton.setText("Treat \"CA\" as valid modification prefix");
        validPrefixCAButton.setToolTipText("Convert \"CA123\" to \"MO#CA123\" and \"CA-123\" to \"MO#CA-123\" instead of \"CA#123\"");
        prefixButtons.put("CA", validPrefixCAButton);
        
        // Registered under "CS"; as above, the prefixButtons entry is what load and save use.
        validPrefixCAButton = new Button(expandableContainer, SWT.CHECK);
        validPrefixCAButton.setText("Treat \"CS\" as valid modification prefix");
        validPrefixCAButton.setToolTipText("Convert \"CA123\" to \"MO#CA123\" and \"CS-123\" to \"MO#CS-123\" instead of \"CS#123\"");
        prefixButtons.put("CS", validPrefixCAButton);
        
        // The key is "PAT" even though the label reads "PaT"; saving writes "PAT" and loading
        // matches the lowercased "pat".
        validPrefixPATButton = new Button(expandableContainer, SWT.CHECK);
        validPrefixPATButton.setText("Treat \"PaT\" as valid modification prefix");
        validPrefixPATButton.setToolTipText("Convert \"PAT123\" to \"MO#PAT123\" and \"PAT-123\" to \"MO#PAT-123\" instead of \"PAT#123\"");
        prefixButtons.put("PAT", validPrefixPATButton);
        
        // Loading must come after every checkbox is put into its map, since initButtons only sets
        // boxes it finds in the maps; a box registered later would keep its unchecked default.
        this.initState();
        
        return container;
    }
    
    /**
     * Creates a collapsible twistie section under parent, placed with the given indents, and
     * returns it with an empty single-column Composite as its client for the caller to fill.
     */
    private ExpandableComposite createExpandableComposite(Composite parent, int horizontalIndent, int verticalIndent) {
        FormToolkit toolkit;
        ExpandableComposite expandableComposite;
        GridData expandableCompositeGridData;
        Composite container;

        // The toolkit is used only to create the expandable widget with forms styling.
        toolkit = new FormToolkit(parent.getDisplay());
        
        // Without the EXPANDED style the section starts collapsed, so its checkboxes are hidden
        // until the user opens it.
        expandableComposite = toolkit.createExpandableComposite(parent, ExpandableComposite.TWISTIE | ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT);
        expandableComposite.setLayout(new GridLayout());
        expandableCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        expandableCompositeGridData.horizontalIndent = horizontalIndent;
        expandableCompositeGridData.verticalIndent = verticalIndent;
        expandableComposite.setLayoutData(expandableCompositeGridData);
        // Copies the parent's background so the section matches its group instead of the toolkit's
        // colors.
        expandableComposite.setBackground(parent.getBackground());
        
        // Final copy so the anonymous listener below can refer to the parent.
        final Composite parentComposite = parent;
        expandableComposite.addExpansionListener(new ExpansionAdapter() {
            @Override
            public void expansionStateChanged(ExpansionEvent e) {
                // Expanding or collapsing changes the section's height; relaying out the parent
                // and packing the shell lets the dialog grow or shrink to fit, otherwise newly
                // shown rows could be cut off.
                parentComposite.layout(true);
                getControl().getShell().pack();
            }
        });
        
        // The client holds the section's checkboxes; the layout data lets it fill the section's
        // width.
        container = new Composite(expandableComposite, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        container.setLayout(new GridLayout());

        // Making the container the client ties its visibility to the expand state and makes
        // getClient return it in createContents.
        expandableComposite.setClient(container);
        
        return expandableComposite;
    }
    
    /**
     * Copies stored values into the widgets section by section; in each section the master box is
     * set first, then the dependent boxes, and only then the enable method, so the enabled state
     * matches the freshly loaded master value.
     */
    protected void initState() {
        IPreferenceStore store;
        
        store = this.getPreferenceStore();
        
        // getBoolean yields false for a key with no stored or default value, leaving the box
        // unchecked.
        this.convertHeaderButton.setSelection(store.getBoolean("legacyModificationsConvertHeaders"));
        initButtons(convertTaskTypeButtons, store.getString("legacyModificationsConvertHeaderTaskTypes"));
        // Needed because setSelection from code sends no selection event, so the master box's
        // listener does not run here.
        this.enableConvertHeaderButtons();
        
        this.moveToModificationsHeaderSectionButton.setSelection(store.getBoolean("legacyModificationsMoveToModificationsHeaderSection"));
        initButtons(moveTaskTypeButtons, store.getString("legacyModificationsMoveToHeaderTaskTypes"));
        this.addMissingModificationsHeaderSectionButton.setSelection(store.getBoolean("legacyModificationsAddMissingModificationsHeaderSection"));
        // These two keys have no legacyModifications prefix; performDefaults and performOk use the
        // same strings, so a rename must change all three methods.
        this.updateExistingModificationsHeaderSectionLayoutButton.setSelection(store.getBoolean("updateExistingModificationsHeaderSectionLayout"));
        this.adaptToOriginalHeaderLayoutButton.setSelection(store.getBoolean("adaptToOriginalHeaderLayout"));
        this.sortModificationsHeaderSectionButton.setSelection(store.getBoolean("legacyModificationsSortModificationsHeaderEntries"));
        this.enableMoveHeaderButtons();
        
        this.convertModificationsButton.setSelection(store.getBoolean("legacyModificationsConvertModifications"));
        initButtons(this.convertModificationTypeButtons, store.getString("legacyModificationsConvertEntryTypes"));
        this.enableConvertModificationButtons();
        
        this.guessDeveloperButton.setSelection(store.getBoolean("legacyModificationsGuessDeveloper"));
        this.removeDuplicateModificationTagsButton.setSelection(store.getBoolean("legacyModificationsRemoveDuplicateModificationTags"));
        // Prefix boxes have no master, so no enable call follows.
        initButtons(prefixButtons, store.getString("legacyModificationsValidPrefixes"));
    }
    
    @Override
    protected void performDefaults() {
        IPreferenceStore store;
        
        // Base handling runs first so the checkbox values set below are the last ones applied.
        super.performDefaults();
        
        store = this.getPreferenceStore();
        
        this.convertHeaderButton.setSelection(store.getDefaultBoolean("legacyModificationsConvertHeaders"));
        initButtons(convertTaskTypeButtons, store.getDefaultString("legacyModificationsConvertHeaderTaskTypes"));
        // As in initState, enablement is recomputed explicitly because setSelection fires no
        // listener.
        this.enableConvertHeaderButtons();

        this.moveToModificationsHeaderSectionButton.setSelection(store.getDefaultBoolean("legacyModificationsMoveToModificationsHeaderSection"));
        initButtons(moveTaskTypeButtons, store.getDefaultString("legacyModificationsMoveToHeaderTaskTypes"));
        this.addMissingModificationsHeaderSectionButton.setSelection(store.getDefaultBoolean("legacyModificationsAddMissingModificationsHeaderSection"));
        this.updateExistingModificationsHeaderSectionLayoutButton.setSelection(store.getDefaultBoolean("updateExistingModificationsHeaderSectionLayout"));
        this.adaptToOriginalHeaderLayoutButton.setSelection(store.getDefaultBoolean("adaptToOriginalHeaderLayout"));
        this.sortModificationsHeaderSectionButton.setSelection(store.getDefaultBoolean("legacyModificationsSortModificationsHeaderEntries"));
        this.enableMoveHeaderButtons();
        
        this.convertModificationsButton.setSelection(store.getDefaultBoolean("legacyModificationsConvertModifications"));
        initButtons(this.convertModificationTypeButtons, store.getDefaultString("legacyModificationsConvertEntryTypes"));
        this.enableConvertModificationButtons();
        
        this.guessDeveloperButton.setSelection(store.getDefaultBoolean("legacyModificationsGuessDeveloper"));
        this.removeDuplicateModificationTagsButton.setSelection(store.getDefaultBoolean("legacyModificationsRemoveDuplicateModificationTags"));
        initButtons(prefixButtons, store.getDefaultString("legacyModificationsValidPrefixes"));
    }

    @Override    
    public boolean performOk() {
        IPreferenceStore store;
        
        store = this.getPreferenceStore();
        
        store.setValue("legacyModificationsConvertHeaders", this.convertHeaderButton.getSelection());
        // The list string follows HashMap iteration order: with Q and X checked it may be "Q,X" or
        // "X,Q", which initButtons treats alike since it only tests membership.
        store.setValue("legacyModificationsConvertHeaderTaskTypes", getButtonValues(convertTaskTypeButtons));
        
        store.setValue("legacyModificationsMoveToModificationsHeaderSection", this.moveToModificationsHeaderSectionButton.getSelection());
        store.setValue("legacyModificationsMoveToHeaderTaskTypes", getButtonValues(moveTaskTypeButtons));
        store.setValue("legacyModificationsAddMissingModificationsHeaderSection", this.addMissingModificationsHeaderSectionButton.getSelection());
        store.setValue("updateExistingModificationsHeaderSectionLayout", this.updateExistingModificationsHeaderSectionLayoutButton.getSelection());
        store.setValue("adaptToOriginalHeaderLayout", this.adaptToOriginalHeaderLayoutButton.getSelection());
        store.setValue("legacyModificationsSortModificationsHeaderEntries", this.sortModificationsHeaderSectionButton.getSelection());

        store.setValue("legacyModificationsConvertModifications", this.convertModificationsButton.getSelection());
        store.setValue("legacyModificationsConvertEntryTypes", getButtonValues(convertModificationTypeButtons));
        
        store.setValue("legacyModificationsGuessDeveloper", this.guessDeveloperButton.getSelection());
        
        store.setValue("legacyModificationsRemoveDuplicateModificationTags", this.removeDuplicateModificationTagsButton.getSelection());
        store.setValue("legacyModificationsValidPrefixes", getButtonValues(prefixButtons));
        
        // The base result is returned as this page's answer to whether OK may proceed.
        return super.performOk();
    }
    
    /**
     * Sets every box in the map from one stored list string: a box is checked only if the parsed
     * set contains its lowercased key, and cleared otherwise. Example: if the set holds "mo" and
     * "sp", the MO and SP boxes are checked and UMO, CA and CS are cleared; entries with no
     * matching key are ignored.
     */
    private void initButtons(Map<String, Button> buttons, String values) {
        Set<String> valueSet;
        
        // The stored string is split into a set by the shared helper; the boolean argument is
        // passed through as the helper defines it.
        valueSet = ModiMateTools.stringToSet(values, true);
        
        for (Entry<String, Button> buttonEntry : buttons.entrySet()) {
            // Lowercasing with Locale.ENGLISH keeps the key mapping the same whatever the default
            // locale is; "UMO" always becomes "umo".
            buttonEntry.getValue().setSelection(valueSet.contains(buttonEntry.getKey().toLowerCase(Locale.ENGLISH)));
        }
    }

    /**
     * Joins the keys of the checked boxes with commas, keeping their case: with MO and CA checked
     * the result is "MO,CA" or "CA,MO" depending on map order. If no box is checked, the result
     * has no entries.
     */
    private String getButtonValues(Map<String, Button> buttons) {
        StringBuilder sb;
        
        sb = new StringBuilder();
        for (Entry<String, Button> buttonEntry : buttons.entrySet()) {
            if (buttonEntry.getValue().getSelection()) {
                // A comma goes only between keys, so the result never starts or ends with one.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(buttonEntry.getKey());
            }
        }
        
        return sb.toString();
    }

    /**
     * Enables or disables the task type boxes to match the header conversion master box; only
     * enablement changes, so their checked states survive and are still saved by performOk.
     */
    private void enableConvertHeaderButtons() {
        boolean enabled;
        
        enabled = this.convertHeaderButton.getSelection();

        for (Button button : this.convertTaskTypeButtons.values()) {
            button.setEnabled(enabled);
        }
    }
    
    /**
     * The move master box governs the move task type boxes plus the add, update, adapt and sort
     * boxes, all set to the same enabled value.
     */
    private void enableMoveHeaderButtons() {
        boolean enabled;
        
        enabled = this.moveToModificationsHeaderSectionButton.getSelection();

        for (Button button : this.moveTaskTypeButtons.values()) {
            button.setEnabled(enabled);
        }

        this.addMissingModificationsHeaderSectionButton.setEnabled(enabled);
        this.updateExistingModificationsHeaderSectionLayoutButton.setEnabled(enabled);
        this.adaptToOriginalHeaderLayoutButton.setEnabled(enabled);
        this.sortModificationsHeaderSectionButton.setEnabled(enabled);
    }
    
    /**
     * This is called when loading, restoring defaults and toggling the box, so the enabled state
     * reflects the convert modifications value.
     */
    private void enableConvertModificationButtons() {
        boolean enabled;
        
        // Only enablement follows the master box; the tag type boxes keep their selection while
        // disabled.
        enabled = this.convertModificationsButton.getSelection();
        for (Button button : this.convertModificationTypeButtons.values()) {
            button.setEnabled(enabled);
        }
    }
}
