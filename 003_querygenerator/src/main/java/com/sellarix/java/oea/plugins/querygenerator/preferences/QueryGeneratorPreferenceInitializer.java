/*
 * Registers false as the default for the development-version key in the plugin's preference store,
 * so getBoolean on that key returns false until another value is stored.
 */
package com.sellarix.java.oea.plugins.querygenerator.preferences;

import com.sellarix.java.oea.plugins.querygenerator.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class QueryGeneratorPreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault(QueryGeneratorPreferenceConstants.PREF_USE_DEV_VERSION, false);
	}

}
