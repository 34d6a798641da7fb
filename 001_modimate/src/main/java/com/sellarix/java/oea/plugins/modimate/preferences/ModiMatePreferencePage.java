/*
 * Builds a workbench preference page that edits the plugin's settings for editor annotations, for
 * how terminology lookups use a browser, for an external program file, and for a file-search
 * executable with its command-line options. init binds the page to the plugin's preference store.
 * createContents builds four grouped sections of widgets and then calls initState to load the
 * stored values into them. performDefaults refills the widgets from the store's defaults without
 * saving, and performOk writes the widgets back, turning combo labels into stored names through
 * one shared converter. Two checkbox pairs are linked: each dependent box is enabled only while
 * its partner allows it, and performOk stores false for it otherwise.
 */
package com.sellarix.java.oea.plugins.modimate.preferences;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The widget fields stay null until createContents runs. initState, performDefaults, performOk and
 * both enable helpers dereference them, so all of these assume the page contents have already been
 * built.
 */
public class ModiMatePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    private Button addAnnotationsButton = null;
    private Button highlightSelectedModificationButton = null;
    private Button useExternalBrowserButton = null;
    private Button singleBrowserInstanceButton = null;
    private Text malitoolsFileText = null;
    private Button selectMalitoolsFileButton = null;

    private Text fileLocatorExeFileText = null;
    private Button selectFileLocatorFileButton = null;
    private Text fileLocatorSearchPathText = null;
    private Combo fileLocatorContentExpressionTypeCombo = null;
    private Text fileLocatorFileNameFilterText = null;
    private Combo fileLocatorFileNameExpressionTypeCombo = null;

    /**
     * Translates in both directions between the names kept in the preference store and the labels
     * shown in the two expression-type combos. It is shared by initState, performDefaults and
     * performOk.
     */
    private FileLocatorExpressionTypeConverter expressionTypeConverter = new FileLocatorExpressionTypeConverter();

    @Override
    public void init(IWorkbench workbench) {
        // Sets the store that initState, performDefaults and performOk later read from and write
        // to.
        setPreferenceStore(ModiMatePlugin.getDefault().getPreferenceStore());
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // The container fills the parent, and its single-column GridLayout stacks the four groups
        // vertically, each stretched horizontally by its own GridData.
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(new GridLayout());

        // editor annotations
        Group annotationsGroup = new Group(container, SWT.NONE);
        annotationsGroup.setText("Annotations");
        annotationsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        annotationsGroup.setLayout(new GridLayout());
        addAnnotationsButton = new Button(annotationsGroup, SWT.CHECK);
        addAnnotationsButton.setText("Add editor annotations");
        // The highlight box depends on this box, so every user toggle re-evaluates whether it is
        // enabled.
        addAnnotationsButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                enableHighlightSelectedModificationButton();
            }
        });

        GridData highlightGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        // Indents the dependent checkbox by 20 pixels so it reads as subordinate to the box above
        // it.
        highlightGridData.horizontalIndent = 20;
        highlightSelectedModificationButton = new Button(annotationsGroup, SWT.CHECK);
        highlightSelectedModificationButton.setText("Highlight selected modification");
        highlightSelectedModificationButton.setLayoutData(highlightGridData);

        // Terminology
        Group terminologyGroup = new Group(container, SWT.NONE);
        terminologyGroup.setText("pA Terminology");
        terminologyGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        terminologyGroup.setLayout(new GridLayout());
        useExternalBrowserButton = new Button(terminologyGroup, SWT.CHECK);
        useExternalBrowserButton.setText("Use External Browser");
        // The single-instance option only applies while the external browser is not used, so each
        // toggle here updates that box's enabled state.
        useExternalBrowserButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                enableSingleBrowserInstanceButton();
            }
        });

        singleBrowserInstanceButton = new Button(terminologyGroup, SWT.CHECK);
        singleBrowserInstanceButton.setText("Use single browser instance");
        // Uses the indented layout data so this box sits under its controlling checkbox.
        singleBrowserInstanceButton.setLayoutData(highlightGridData);

        // Malitools
        Group malitoolsGroup = new Group(container, SWT.NONE);
        malitoolsGroup.setText("Malitools");
        malitoolsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        // Four columns fit the label, path field, browse button and link into a single row.
        malitoolsGroup.setLayout(new GridLayout(4, false));

        Label malitoolsFileTextLabel = new Label(malitoolsGroup, SWT.RIGHT);
        malitoolsFileTextLabel.setText("Program File:");

        malitoolsFileText = new Text(malitoolsGroup, SWT.BORDER | SWT.SINGLE);
        malitoolsFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        malitoolsFileText.setToolTipText("Filename for Malitools (\"...\\MaliTools.w\")");

        selectMalitoolsFileButton = new Button(malitoolsGroup, SWT.PUSH);
        selectMalitoolsFileButton.setText("...");
        selectMalitoolsFileButton.setToolTipText("Select File");
        selectMalitoolsFileButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog starts in the path currently typed in the field. open returns null
                // when the user cancels, and in that case the field keeps its text.
                final FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
                dialog.setFilterExtensions(new String[] { "*.w" });
                dialog.setFilterNames(new String[] { "Progress ABL Programs" });
                dialog.setFilterPath(malitoolsFileText.getText());
                String result = dialog.open();
                if (result != null) {
                    malitoolsFileText.setText(result);
                }
            }
        });

        final GridData malitoolsLinkGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        malitoolsLinkGridData.horizontalIndent = 10;
        Link malitoolsLink = new Link(malitoolsGroup, SWT.NONE);
        // The link gets no horizontal grab, so it keeps its natural width at the end of the row
        // while the path field takes the spare space.
        malitoolsLink.setLayoutData(malitoolsLinkGridData);
        malitoolsLink
                .setText("<a href=\"https://wiki.example/pages/Malitools\">Download</a>");
        malitoolsLink.setToolTipText("Visit Malitools pAWorld page");
        // SWT renders the anchor markup but does not follow the href by itself, so this listener
        // opens the address in the system browser through Desktop. IO or URI errors only print a
        // stack trace and leave the page as it is.
        malitoolsLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    Desktop.getDesktop()
                            .browse(new URI("https://wiki.example/pages/Malitools"));
                } catch (IOException | URISyntaxException e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Filelocator
        Group fileLocatorGroup = new Group(container, SWT.NONE);
        fileLocatorGroup.setText("FileLocator Pro");
        fileLocatorGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        // Three columns hold the label, field and browse button of the executable row. Each later
        // row pairs a label with a control spanning two columns, so 1 + 2 = 3 and the control ends
        // flush with the browse button above.
        fileLocatorGroup.setLayout(new GridLayout(3, false));

        Label fileLocatorExeFileLabel = new Label(fileLocatorGroup, SWT.RIGHT);
        fileLocatorExeFileLabel.setText("Exe File:");

        fileLocatorExeFileText = new Text(fileLocatorGroup, SWT.BORDER | SWT.SINGLE);
        fileLocatorExeFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileLocatorExeFileText.setToolTipText("FileLocator Pro Executable (\"...\\FileLocatorPro.exe\")");

        selectFileLocatorFileButton = new Button(fileLocatorGroup, SWT.PUSH);
        selectFileLocatorFileButton.setText("...");
        selectFileLocatorFileButton.setToolTipText("Select File");
        selectFileLocatorFileButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
                dialog.setFilterExtensions(new String[] { "*.exe" });
                dialog.setFilterNames(new String[] { "Executable Programs" });
                dialog.setFilterPath(fileLocatorExeFileText.getText());
                String result = dialog.open();
                if (result != null) {
                    fileLocatorExeFileText.setText(result);
                }
            }
        });

        Label fileLocatorSearchPathLabel = new Label(fileLocatorGroup, SWT.RIGHT);
        fileLocatorSearchPathLabel.setText("Search Path Regex:");

        fileLocatorSearchPathText = new Text(fileLocatorGroup, SWT.BORDER | SWT.SINGLE);
        // The same GridData variable is reassigned with a new instance for each spanning control
        // further down.
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.horizontalSpan = 2;
        fileLocatorSearchPathText.setLayoutData(gridData);
        fileLocatorSearchPathText.setToolTipText(
                "Regular expression to determine the propath entries that should be added to the search path (command line parameter \"-c\").");

        Label fileLocatorContentExpressionTypeLabel = new Label(fileLocatorGroup, SWT.RIGHT);
        fileLocatorContentExpressionTypeLabel.setText("Contents Expr. Type:");

        // Read-only, so only listed entries can be chosen. The blank first entry is a selectable
        // value that performOk passes to getByLabel like any other label.
        fileLocatorContentExpressionTypeCombo = new Combo(fileLocatorGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.horizontalSpan = 2;
        fileLocatorContentExpressionTypeCombo.setLayoutData(gridData);
        fileLocatorContentExpressionTypeCombo
                .setToolTipText("Contents expr type (command line parameter \"-ce?\"). Ignored if empty.");
        fileLocatorContentExpressionTypeCombo.add("");
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.BOOLEAN.getLabel());
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.REGULAR_EXPRESSION.getLabel());
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.MULTI_LINE_REGEX.getLabel());
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.PLAIN_TEXT.getLabel());
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.BOOLEAN_REGEX.getLabel());
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.WHOLE_WORD.getLabel());
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.FILE_HASH.getLabel());
        fileLocatorContentExpressionTypeCombo.add(FilelLocatorExpressionType.FUZZY.getLabel());

        Label fileLocatorFileNameFilterLabel = new Label(fileLocatorGroup, SWT.RIGHT);
        fileLocatorFileNameFilterLabel.setText("File Names Filter:");

        fileLocatorFileNameFilterText = new Text(fileLocatorGroup, SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.horizontalSpan = 2;
        fileLocatorFileNameFilterText.setLayoutData(gridData);
        fileLocatorFileNameFilterText
                .setToolTipText("File names to search for (command line parameter \"-f\"). Ignored if empty.");

        Label fileLocatorFileNameExpressionTypeLabel = new Label(fileLocatorGroup, SWT.RIGHT);
        fileLocatorFileNameExpressionTypeLabel.setText("File Name Expr. Type:");

        fileLocatorFileNameExpressionTypeCombo = new Combo(fileLocatorGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.horizontalSpan = 2;
        fileLocatorFileNameExpressionTypeCombo.setLayoutData(gridData);
        fileLocatorFileNameExpressionTypeCombo
                .setToolTipText("File name expr type (command line parameter \"-fe?\"). Ignored if empty.");
        // This list offers DOS and omits MULTI_LINE_REGEX and FILE_HASH, unlike the contents
        // combo, so a label valid in one combo need not appear in the other.
        fileLocatorFileNameExpressionTypeCombo.add("");
        fileLocatorFileNameExpressionTypeCombo.add(FilelLocatorExpressionType.DOS.getLabel());
        fileLocatorFileNameExpressionTypeCombo.add(FilelLocatorExpressionType.REGULAR_EXPRESSION.getLabel());
        fileLocatorFileNameExpressionTypeCombo.add(FilelLocatorExpressionType.BOOLEAN.getLabel());
        fileLocatorFileNameExpressionTypeCombo.add(FilelLocatorExpressionType.PLAIN_TEXT.getLabel());
        fileLocatorFileNameExpressionTypeCombo.add(FilelLocatorExpressionType.BOOLEAN_REGEX.getLabel());
        fileLocatorFileNameExpressionTypeCombo.add(FilelLocatorExpressionType.WHOLE_WORD.getLabel());
        fileLocatorFileNameExpressionTypeCombo.add(FilelLocatorExpressionType.FUZZY.getLabel());

        // Runs only after every widget exists, because it dereferences all the widget fields.
        initState();

        return container;
    }

    protected void initState() {
        IPreferenceStore preferenceStore = getPreferenceStore();
        addAnnotationsButton.setSelection(preferenceStore.getBoolean("addEditorAnnotations"));
        highlightSelectedModificationButton
                .setSelection(preferenceStore.getBoolean("highlightSelectedModifications"));
        // setSelection does not send a selection event, so the listener above never runs here and
        // the enabled state has to be set explicitly after loading.
        enableHighlightSelectedModificationButton();

        useExternalBrowserButton
                .setSelection(preferenceStore.getBoolean("TermoniologyUseExternalBrowser"));
        singleBrowserInstanceButton.setSelection(preferenceStore.getBoolean("TermoniologySingleBrowserWindow"));

        malitoolsFileText.setText(preferenceStore.getString("malitoolsFile"));

        fileLocatorExeFileText.setText(preferenceStore.getString("fileLocatorExeFile"));
        fileLocatorSearchPathText.setText(preferenceStore.getString("fileLocatorSearchPathRegex"));
        // The store holds a name, but the read-only combo is set by its visible text, so the name
        // is mapped to its label first.
        fileLocatorContentExpressionTypeCombo.setText(expressionTypeConverter.getByName(
                preferenceStore.getString("fileLocatorContentExpressionType")).getLabel());
        fileLocatorFileNameFilterText.setText(preferenceStore.getString("fileLocatorFileNameFilter"));
        fileLocatorFileNameExpressionTypeCombo.setText(expressionTypeConverter
                .getByName(preferenceStore.getString("fileLocatorFileNameExpressionType"))
                .getLabel());

        // Placed after all fields are loaded, since it only needs the external-browser box's
        // selection.
        enableSingleBrowserInstanceButton();
    }

    @Override
    protected void performDefaults() {
        // The base class handles its own default processing first. The widgets are then reset
        // below.
        super.performDefaults();
        final IPreferenceStore preferenceStore = getPreferenceStore();
        // getDefault* reads the registered defaults and writes nothing. The store only changes if
        // performOk runs afterwards.
        addAnnotationsButton.setSelection(preferenceStore.getDefaultBoolean("addEditorAnnotations"));
        highlightSelectedModificationButton.setSelection(
                preferenceStore.getDefaultBoolean("highlightSelectedModifications"));
        // As in initState, programmatic selection fires no listener, so enablement is recomputed
        // by hand.
        enableHighlightSelectedModificationButton();

        useExternalBrowserButton
                .setSelection(preferenceStore.getDefaultBoolean("TermoniologyUseExternalBrowser"));
        singleBrowserInstanceButton
                .setSelection(preferenceStore.getDefaultBoolean("TermoniologySingleBrowserWindow"));

        malitoolsFileText.setText(preferenceStore.getDefaultString("malitoolsFile"));

        fileLocatorExeFileText.setText(preferenceStore.getDefaultString("fileLocatorExeFile"));
        fileLocatorSearchPathText
                .setText(preferenceStore.getDefaultString("fileLocatorSearchPathRegex"));
        fileLocatorContentExpressionTypeCombo.setText(expressionTypeConverter.getByName(
                preferenceStore.getDefaultString("fileLocatorContentExpressionType"))
                .getLabel());
        fileLocatorFileNameFilterText
                .setText(preferenceStore.getDefaultString("fileLocatorFileNameFilter"));
        fileLocatorFileNameExpressionTypeCombo.setText(
                expressionTypeConverter.getByName(
                        preferenceStore.getDefaultString("fileLocatorFileNameExpressionType"))
                        .getLabel());

        // Keeps the single-instance box consistent with the default external-browser value just
        // applied.
        enableSingleBrowserInstanceButton();
    }

    @Override
    public boolean performOk() {
        IPreferenceStore preferenceStore = getPreferenceStore();
        // Each key written here must match the key that initState and performDefaults read, or a
        // saved value would never be loaded back.
        preferenceStore.setValue("addEditorAnnotations", addAnnotationsButton.getSelection());
        // The highlight setting is saved only while annotations are on. For example, with
        // annotations off and the greyed highlight box still checked, false is stored.
        if (addAnnotationsButton.getSelection()) {
            preferenceStore.setValue("highlightSelectedModifications",
                    highlightSelectedModificationButton.getSelection());
        } else {
            preferenceStore.setValue("highlightSelectedModifications", false);
        }

        preferenceStore.setValue("TermoniologyUseExternalBrowser",
                useExternalBrowserButton.getSelection());
        // This test is inverted compared with the annotations pair. The single-window choice is
        // kept only when the external browser is off. With the external browser on, false is
        // stored whatever the disabled box shows.
        if (!useExternalBrowserButton.getSelection()) {
            preferenceStore.setValue("TermoniologySingleBrowserWindow",
                    singleBrowserInstanceButton.getSelection());
        } else {
            preferenceStore.setValue("TermoniologySingleBrowserWindow", false);
        }

        preferenceStore.setValue("malitoolsFile", malitoolsFileText.getText());

        preferenceStore.setValue("fileLocatorExeFile", fileLocatorExeFileText.getText());
        preferenceStore.setValue("fileLocatorSearchPathRegex",
                fileLocatorSearchPathText.getText());
        // Converts the selected label back to the stored name. This is the reverse of the mapping
        // in initState, so both directions must agree for a value to survive a save and reload.
        preferenceStore.setValue("fileLocatorContentExpressionType",
                expressionTypeConverter.getByLabel(fileLocatorContentExpressionTypeCombo.getText()).getName());
        preferenceStore.setValue("fileLocatorFileNameFilter", fileLocatorFileNameFilterText.getText());
        preferenceStore.setValue("fileLocatorFileNameExpressionType",
                expressionTypeConverter.getByLabel(fileLocatorFileNameExpressionTypeCombo.getText()).getName());

        // The base result tells the dialog whether it may close.
        return super.performOk();
    }

    protected void enableHighlightSelectedModificationButton() {
        // Enables the highlight box exactly when the annotations box is checked.
        highlightSelectedModificationButton.setEnabled(addAnnotationsButton.getSelection());
    }

    protected void enableSingleBrowserInstanceButton() {
        // Enables the single-instance box only while the external-browser box is unchecked,
        // matching the condition performOk uses when saving.
        singleBrowserInstanceButton.setEnabled(!useExternalBrowserButton.getSelection());
    }
}
