/*
 * Registers a default for every key in ModiMatePreferenceConstants. Until a user saves a value,
 * reading a key from the plugin's store returns its default. The Eclipse preference service calls
 * initializeDefaultPreferences when it needs defaults. The method writes into the store returned
 * by ModiMatePlugin.getDefault(), so the plugin instance must already exist when it runs. The type
 * passed to each setDefault call (boolean, String or int) fixes which getter returns a useful
 * value for that key.
 */
package com.sellarix.java.oea.plugins.modimate.preferences;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class ModiMatePreferenceInitializer extends AbstractPreferenceInitializer {
	
	public void initializeDefaultPreferences() {
		IPreferenceStore store = ModiMatePlugin.getDefault().getPreferenceStore();
		store.setDefault( ModiMatePreferenceConstants.PREF_ADD_EDITOR_ANNOTATIONS, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_HIGHLIGHT_SELECTED_MODIFICATION, false);
		store.setDefault( ModiMatePreferenceConstants.PREF_MALITOOLS_FILE, "");
		
		// Absolute Windows path; each doubled backslash is a Java escape for a single backslash.
		store.setDefault( ModiMatePreferenceConstants.PREF_FILELOCATOR_EXE_FILE, "C:\\Program Files\\Mythicsoft\\FileLocator Pro\\FileLocatorPro.exe");
		// Matches a path containing src, wrk, tst, prerel or src-addon when that word is bounded
		// by a word boundary or an underscore. For example, "C:\proj\src\Foo" and "proj_wrk_1"
		// match. "C:\mysrc" does not, because the 'y' before "src" leaves no boundary there.
		store.setDefault( ModiMatePreferenceConstants.PREF_FILELOCATOR_SERACH_PATH_REGEX, ".*(?:\\b|_)(?:src|wrk|tst|prerel|src-addon)(?:\\b|_).*");
		store.setDefault( ModiMatePreferenceConstants.PREF_FILELOCATOR_CONTENT_EXPRESSION_TYPE, "");
		store.setDefault( ModiMatePreferenceConstants.PREF_FILELOCATOR_FILE_NAME_FILTER, "");
		store.setDefault( ModiMatePreferenceConstants.PREF_FILELOCATOR_FILE_NAME_EXPRESSION_TYPE, "");
		
		store.setDefault( ModiMatePreferenceConstants.PREF_TERMINOLOGY_USE_EXTERNAL_BROWSER, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_TERMINOLOGY_SINGLE_BROWSER_INSTANCE, true);
		
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_CONVERT_HEADERS, true);
		// Single-character codes separated by commas. The move-to-header list below contains these
		// three codes and adds Q and U.
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_CONVERT_HEADER_TASK_TYPES, "?,X,Y");
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_MOVE_TO_MODIFICATIONS_HEADER_SECTION, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_MOVE_TO_HEADER_TASK_TYPES, "?,Q,U,X,Y");
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_CONVERT_MODIFICATIONS, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_CONVERT_ENTRY_TYPES, "MO,SP,CA,CS");
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_ADD_MISSING_MODIFICATIONS_HEADER_SECTION, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_ADAPT_TO_ORIGINAL_HEADER_LAYOUT, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_UPDATE_EXISTING_MODIFICATIONS_HEADER_SECTION_LAYOUT, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_SORT_MODIFICATIONS_HEADER_ENTRIES, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_GUESS_DEVELOPER, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_REMOVE_DUPLICATE_MODIFICATION_TAGS, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_LEGACY_MODI_VALID_PREFIXES, "");
		
		// Packed 0xRRGGBB ints (ColorConverter): configuration elements blue, their parents a lighter blue.
		store.setDefault( ModiMatePreferenceConstants.PREF_INST_INFO_CONFIG_ELEMENT_COLOR, 0x0000FF);
		// The packed value 0x6495ED splits into red 0x64 = 100, green 0x95 = 149 and blue 0xED =
		// 237.
		store.setDefault( ModiMatePreferenceConstants.PREF_INST_INFO_CONFIG_ELEMENT_PARENT_COLOR, 0x6495ED);

		// Both comment-block editor flags are on by default.
		store.setDefault( ModiMatePreferenceConstants.PREF_COMMENT_BLOCK_EDITOR_ADD_AND_UPDATE_PARAMETERS, true);
		store.setDefault( ModiMatePreferenceConstants.PREF_COMMENT_BLOCK_EDITOR_CONFIRM_PARAMETER_UPDATES, true);
		
	}

}
