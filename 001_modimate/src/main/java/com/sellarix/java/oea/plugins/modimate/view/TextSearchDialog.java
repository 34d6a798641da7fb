package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.TextSearch;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog to define a text search of the outline, or to modify one: the searched text (with
 * the history of the texts searched before), how it is matched, whether it applies to all files
 * and whether its hits are marked in the editor. A new search starts with the options used last.
 * On OK the given search is changed in place, or a new one is made; read it with getTextSearch.
 */
public class TextSearchDialog extends Dialog {
	/** Number of search texts kept in the history. */
	private static final int HISTORY_SIZE = 20;

	/**
	 * The "TextSearchDialog" section is shared by every instance, so the history and options
	 * stored on OK become the defaults of the next new search.
	 */
	private IDialogSettings settings = null;
	private TextSearch textSearch = null;
	private String searchText = null;

	private Combo searchTextCombo = null;
	private Button caseSensitiveButton = null;
	private Button wholeWordButton = null;
	private Button regularExpressionButton = null;
	private Button globalButton = null;
	private Button annotatedButton = null;

	/**
	 * @param parentShell the parent shell
	 * @param textSearch the search to modify, or null for a new one
	 */
	public TextSearchDialog(Shell parentShell, TextSearch textSearch) {
		super(parentShell);
		this.textSearch = textSearch;
		// getOrCreateSection adds the section on first use, so settings is never null here.
		this.settings = DialogSettings.getOrCreateSection(ModiMatePlugin.getDefault().getDialogSettings(), "TextSearchDialog");
	}

	/**
	 * Prefills the search text; to be called before open.
	 */
	public void setSearchText(String searchText) {
		// Applied after the values of initState, so a prefilled text also replaces the text of a
		// search being modified.
		this.searchText = searchText;
	}

	/**
	 * The search defined by the dialog, after OK.
	 */
	public TextSearch getTextSearch() {
		// After Cancel this is still the search given to the constructor, which is null for a new
		// search.
		return textSearch;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(textSearch == null ? "Text Search" : "Modify Text Search");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		GridData containerGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		containerGridData.widthHint = 400;
		container.setLayoutData(containerGridData);
		container.setLayout(new GridLayout(2, false));

		Label searchTextLabel = new Label(container, SWT.NONE);
		searchTextLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		searchTextLabel.setText("Find:");

		searchTextCombo = new Combo(container, SWT.DROP_DOWN | SWT.BORDER);
		searchTextCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// getArray returns null while no history has been stored yet.
		String[] history = settings.getArray(ModiMatePlugin.MEM_TEXT_SEARCH_HISTORY);
		if (history != null) {
			searchTextCombo.setItems(history);
		}
		// This also fires for setText in initState, before the button bar exists; updateOkButton
		// checks for a missing OK button for that reason.
		searchTextCombo.addModifyListener(event -> updateOkButton());

		Group optionsGroup = new Group(container, SWT.NONE);
		optionsGroup.setText("Options");
		optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		optionsGroup.setLayout(new GridLayout(1, false));
		caseSensitiveButton = createCheckButton(optionsGroup, "Case sensitive");
		wholeWordButton = createCheckButton(optionsGroup, "Whole word");
		regularExpressionButton = createCheckButton(optionsGroup, "Regular expression");
		globalButton = createCheckButton(optionsGroup, "Search in all files (global)");
		annotatedButton = createCheckButton(optionsGroup, "Mark hits in the editor");

		// createDialogArea runs before the buttons are made, so the OK state set here has no
		// effect until createButtonsForButtonBar.
		initState();

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// OK exists only after the super call, so the button state is first set here.
		updateOkButton();
	}

	/**
	 * A modified search shows its own values; a new one the options stored last time.
	 */
	private void initState() {
		if (textSearch != null) {
			searchTextCombo.setText(textSearch.getSearchText());
			caseSensitiveButton.setSelection(textSearch.isCaseSensitive());
			wholeWordButton.setSelection(textSearch.isWholeWord());
			regularExpressionButton.setSelection(textSearch.isRegularExpression());
			globalButton.setSelection(textSearch.isGlobal());
			annotatedButton.setSelection(textSearch.isAnnotated());
		} else {
			// getBoolean gives false for a key never stored, so the first new search starts with
			// every option off.
			caseSensitiveButton.setSelection(settings.getBoolean(ModiMatePlugin.MEM_CASE_SENSITIVE));
			wholeWordButton.setSelection(settings.getBoolean(ModiMatePlugin.MEM_WHOLE_WORD));
			regularExpressionButton.setSelection(settings.getBoolean(ModiMatePlugin.MEM_REGULAR_EXPRESSIONS));
			globalButton.setSelection(settings.getBoolean(ModiMatePlugin.MEM_GLOBAL_TEXT_SEARCH));
			annotatedButton.setSelection(settings.getBoolean(ModiMatePlugin.MEM_ANNOTATED));
		}
		if (searchText != null) {
			searchTextCombo.setText(searchText);
		}
	}

	private Button createCheckButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		return button;
	}

	/**
	 * An empty search text finds nothing, so OK is only enabled with a text.
	 */
	private void updateOkButton() {
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null) {
			// Only an empty text disables OK; a text of spaces is accepted.
			okButton.setEnabled(!searchTextCombo.getText().isEmpty());
		}
	}

	@Override
	protected void okPressed() {
		// The values are copied before super.okPressed closes the dialog and disposes the widgets.
		if (textSearch == null) {
			// A new search is made only on OK; Cancel never creates one.
			textSearch = new TextSearch();
		}
		String text = searchTextCombo.getText();
		textSearch.setSearchText(text);
		textSearch.setCaseSensitive(caseSensitiveButton.getSelection());
		textSearch.setWholeWord(wholeWordButton.getSelection());
		textSearch.setRegularExpression(regularExpressionButton.getSelection());
		textSearch.setGlobal(globalButton.getSelection());
		textSearch.setAnnotated(annotatedButton.getSelection());

		// The text goes to the top of the history, without repeating it further down.
		List<String> history = new ArrayList<String>();
		// The text fills one of the HISTORY_SIZE places. For example, items [b, a, c] and text a
		// give [a, b, c].
		history.add(text);
		for (String item : searchTextCombo.getItems()) {
			if (!item.equals(text) && history.size() < HISTORY_SIZE) {
				history.add(item);
			}
		}
		// Settings change only on OK; Cancel keeps the stored history and options.
		settings.put(ModiMatePlugin.MEM_TEXT_SEARCH_HISTORY, history.toArray(new String[history.size()]));
		settings.put(ModiMatePlugin.MEM_CASE_SENSITIVE, textSearch.isCaseSensitive());
		settings.put(ModiMatePlugin.MEM_WHOLE_WORD, textSearch.isWholeWord());
		settings.put(ModiMatePlugin.MEM_REGULAR_EXPRESSIONS, textSearch.isRegularExpression());
		settings.put(ModiMatePlugin.MEM_GLOBAL_TEXT_SEARCH, textSearch.isGlobal());
		settings.put(ModiMatePlugin.MEM_ANNOTATED, textSearch.isAnnotated());

		super.okPressed();
	}
}
