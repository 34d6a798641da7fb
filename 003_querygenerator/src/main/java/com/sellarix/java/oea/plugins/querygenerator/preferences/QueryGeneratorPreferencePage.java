/*
 * Shows a workbench preference page with one checkbox bound to the development-version key. init
 * points the page at the plugin's preference store. createContents builds the checkbox and loads
 * the stored value into it. Restore Defaults resets the checkbox to the registered default, and OK
 * writes the checkbox state back. The key is written to the store only in performOk, and
 * createContents must run before performDefaults or performOk touch the button.
 */
package com.sellarix.java.oea.plugins.querygenerator.preferences;

import com.sellarix.java.oea.plugins.querygenerator.Activator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class QueryGeneratorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Stays null until createContents runs, and performDefaults and performOk dereference it, so
	 * they rely on the contents having been built.
	 */
	private Button useDevVersionButton = null;
	
	/**
	 * Constructor
	 */
	public QueryGeneratorPreferencePage() {
		super();
	}

	/*
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// Must happen before createContents, because initState reads through getPreferenceStore.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/*
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, 
				true, true));
		container.setLayout(new GridLayout());
		
		useDevVersionButton = new Button(container, SWT.CHECK);
		useDevVersionButton.setText("Use Development Version");
		useDevVersionButton.setToolTipText("Use the latest version of Query Generator. This version is not yet stable and bugs have to be expected but it contains many new and usefull features.");
		
		// Runs after the button exists and loads the stored value, not the default.
		initState();
		
		return container;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Initialization
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	protected void initState() {
		IPreferenceStore preferenceStore = getPreferenceStore();
		
		this.useDevVersionButton.setSelection(preferenceStore.getBoolean(QueryGeneratorPreferenceConstants.PREF_USE_DEV_VERSION));
	}
	
	/*
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		super.performDefaults();
		
		IPreferenceStore preferenceStore = getPreferenceStore();
		// Only changes the checkbox; nothing is written until OK runs performOk.
		this.useDevVersionButton.setSelection(preferenceStore.getDefaultBoolean(QueryGeneratorPreferenceConstants.PREF_USE_DEV_VERSION));
	}
	
	@Override
	public boolean performOk() {
		IPreferenceStore preferenceStore = getPreferenceStore();
		
		// An unchecked box stores false, the same value the initializer registers as default.
		preferenceStore.setValue(QueryGeneratorPreferenceConstants.PREF_USE_DEV_VERSION, useDevVersionButton.getSelection());
		
		return super.performOk();
	}
}
