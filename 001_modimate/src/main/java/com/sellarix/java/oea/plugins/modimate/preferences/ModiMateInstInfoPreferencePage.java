/*
 * Edits two colors, for configuration elements and for their parents, which are held as packed
 * ints in the plugin's preference store. init binds the store; createContents lays out label and
 * ColorSelector pairs in a two-column grid and fills them through initState; performDefaults
 * reloads the selectors from the store's defaults; performOk writes the chosen colors back under
 * the same two keys. initState, performDefaults and performOk all use the selector fields, which
 * stay null until createContents has run.
 */
package com.sellarix.java.oea.plugins.modimate.preferences;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ModiMateInstInfoPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Null until createContents builds it.
	 */
	private ColorSelector configElementColorSelector = null;
	private ColorSelector configElementParentColorSelector = null;
	
	public ModiMateInstInfoPreferencePage() {}

	@Override public void init(IWorkbench workbench) {
	    setPreferenceStore(ModiMatePlugin.getDefault().getPreferenceStore());
	}

	@Override protected Control createContents(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(new GridLayout(2, false));
		
		Label configElementColorSelectorLabel = new Label(container, 256);
		configElementColorSelectorLabel.setText("Configuration Element Color:");
		this.configElementColorSelector = new ColorSelector(container);
		
		Label configElementParentColorSelectorLabel = new Label(container, 256);
		configElementParentColorSelectorLabel.setText("Configuration Element Parent Color:");
		this.configElementParentColorSelector = new ColorSelector(container);
		
		initState();
		return container;
	}
	
	protected void initState() {
		IPreferenceStore preferenceStore = getPreferenceStore();
		// These keys must match those used in performDefaults and performOk; fromInt unpacks each
		// stored int into its red, green and blue bytes.
		this.configElementColorSelector.setColorValue(ColorConverter.fromInt(preferenceStore.getInt("InstInfoConfigElementColor")));
		this.configElementParentColorSelector.setColorValue(ColorConverter.fromInt(preferenceStore.getInt("InstInfoConfigElementParentColor")));
	}
	
	@Override protected void performDefaults() {
		super.performDefaults();
		IPreferenceStore preferenceStore = getPreferenceStore();
		this.configElementColorSelector.setColorValue(ColorConverter.fromInt(preferenceStore.getDefaultInt("InstInfoConfigElementColor")));
		// Only the selectors change here; the store keeps its values until performOk.
		this.configElementParentColorSelector.setColorValue(ColorConverter.fromInt(preferenceStore.getDefaultInt("InstInfoConfigElementParentColor")));	}
	
	@Override public boolean performOk() {
		IPreferenceStore preferenceStore = getPreferenceStore();
		// toInt packs the selected RGB back into one int, so red 255, green 0, blue 0 becomes
		// 0xFF0000.
		preferenceStore.setValue("InstInfoConfigElementColor", ColorConverter.toInt(this.configElementColorSelector.getColorValue())); 
		preferenceStore.setValue("InstInfoConfigElementParentColor", ColorConverter.toInt(this.configElementParentColorSelector.getColorValue())); 
		return super.performOk();
	}
}
