/*
 * A modal rename dialog that shows the program's old name and description read-only, next to
 * editable fields for the new ones. The editable fields start out holding the old values. Pressing
 * Rename copies the edited text into plain string fields, which the getters return after the
 * dialog has closed. If the dialog is cancelled, the getters keep returning empty strings.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameProgramDialog extends Dialog {

	/**
	 * Widget references are usable only while the dialog is open; results are copied to the string
	 * fields below because the widgets are disposed on close.
	 */
	private Text oldProgramNameText = null;
	private Text oldProgramShortDescText = null;
	private Text newProgramNameText = null;
	private Text newProgramShortDescText = null;
	
	private String oldProgramName = "";
	private String oldProgramShortDesc = "";
	/**
	 * These stay "" unless okPressed runs, so a caller should check the dialog's return code
	 * before using them.
	 */
	private String newProgramName = "";
	private String newProgramShortDesc = "";
	
	public RenameProgramDialog(Shell parentShell, String oldProgramName, String oldProgramShortDesc) {
		super(parentShell);
		this.oldProgramName = oldProgramName;
		this.oldProgramShortDesc = oldProgramShortDesc;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		GridData containerGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sets a preferred width of 550 pixels so long names and descriptions fit without the
		// dialog growing wider.
		containerGridData.widthHint = 550;
		container.setLayoutData(containerGridData);
		// Two columns: each row is a right-aligned label followed by a text field that takes up
		// the remaining width.
		container.setLayout(new GridLayout(2, false));
		
		Label oldProgramNameLabel = new Label(container, SWT.RIGHT);
	    oldProgramNameLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	    oldProgramNameLabel.setText("Old Name:");
	    	
	    oldProgramNameText = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
	    oldProgramNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	    
	    Label oldProgramShortDescLabel = new Label(container, SWT.RIGHT);
	    oldProgramShortDescLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	    oldProgramShortDescLabel.setText("Old Description:");
	    	
	    oldProgramShortDescText = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
	    oldProgramShortDescText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	    
		Label newProgramNameLabel = new Label(container, SWT.RIGHT);
	    newProgramNameLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	    newProgramNameLabel.setText("New Name:");
	    	
	    newProgramNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
	    newProgramNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	    
	    Label newProgramShortDescLabel = new Label(container, SWT.RIGHT);
	    newProgramShortDescLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	    newProgramShortDescLabel.setText("New Description:");
	    	
	    newProgramShortDescText = new Text(container, SWT.BORDER | SWT.SINGLE);
	    newProgramShortDescText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	    
	    // Must run after all four Text widgets exist, since initState writes into each of them.
	    initState();
	    
	    // Focus plus select-all means typing replaces the prefilled name at once.
	    newProgramNameText.setFocus();
	    newProgramNameText.selectAll();
	    
		return container;
	}

	protected void initState() {
	    oldProgramNameText.setText(oldProgramName);
	    oldProgramShortDescText.setText(oldProgramShortDesc);
	    // The new fields are prefilled with the old values, so pressing Rename without edits
	    // returns the old name and description.
	    newProgramNameText.setText(oldProgramName);
	    newProgramShortDescText.setText(oldProgramShortDesc);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		// OK is relabelled "Rename" and made the default button, so Enter confirms.
		createButton(parent, IDialogConstants.OK_ID, "Rename", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Rename");
	}
	
	@Override
	protected void okPressed() {
		
		newProgramName = newProgramNameText != null ? newProgramNameText.getText() : "";
		newProgramShortDesc = newProgramShortDescText != null ? newProgramShortDescText.getText() : "";
		
		// The texts are read before calling super, because super.okPressed sets the OK return code
		// and closes the dialog, which disposes the widgets.
		super.okPressed();
	}

	public String getNewProgramName() {
		return newProgramName;
	}

	public String getNewProgramShortDesc() {
		return newProgramShortDesc;
	}
	
	
}
