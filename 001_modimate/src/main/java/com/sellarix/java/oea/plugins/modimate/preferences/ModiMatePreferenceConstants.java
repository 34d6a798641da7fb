/*
 * Defines the string keys under which the plugin's settings are kept in its preference store. The
 * initializer registers a default for each key, and other code reads and writes values through
 * these same constants. The key strings, not the constant names, are what the store persists, so
 * changing a value orphans any setting a user already saved under the old key.
 */
package com.sellarix.java.oea.plugins.modimate.preferences;

public class ModiMatePreferenceConstants {

	public static final String PREF_ADD_EDITOR_ANNOTATIONS = "addEditorAnnotations";
	public static final String PREF_HIGHLIGHT_SELECTED_MODIFICATION = "highlightSelectedModifications";
	/**
	 * Holds a file path as a string.
	 */
	public static final String PREF_MALITOOLS_FILE = "malitoolsFile";

	/**
	 * The next five keys configure an external file search tool: the executable to launch, a
	 * regular expression that search paths are tested against, and three text settings for content
	 * and file-name filtering.
	 */
	public static final String PREF_FILELOCATOR_EXE_FILE = "fileLocatorExeFile";
	public static final String PREF_FILELOCATOR_SERACH_PATH_REGEX = "fileLocatorSearchPathRegex";
	public static final String PREF_FILELOCATOR_CONTENT_EXPRESSION_TYPE = "fileLocatorContentExpressionType";
	public static final String PREF_FILELOCATOR_FILE_NAME_FILTER = "fileLocatorFileNameFilter";
	public static final String PREF_FILELOCATOR_FILE_NAME_EXPRESSION_TYPE = "fileLocatorFileNameExpressionType";
	
	/**
	 * Both are boolean flags, and both default to true.
	 */
	public static final String PREF_TERMINOLOGY_USE_EXTERNAL_BROWSER = "TermoniologyUseExternalBrowser";
	public static final String PREF_TERMINOLOGY_SINGLE_BROWSER_INSTANCE = "TermoniologySingleBrowserWindow";
	
	/**
	 * Boolean switches in this group pair with list keys. For example, CONVERT_HEADERS goes with
	 * CONVERT_HEADER_TASK_TYPES, and CONVERT_MODIFICATIONS goes with CONVERT_ENTRY_TYPES. The list
	 * keys hold comma-separated codes such as "MO,SP,CA,CS".
	 */
	public static final String PREF_LEGACY_MODI_CONVERT_HEADERS = "legacyModificationsConvertHeaders";
	public static final String PREF_LEGACY_MODI_CONVERT_HEADER_TASK_TYPES = "legacyModificationsConvertHeaderTaskTypes";
	public static final String PREF_LEGACY_MODI_MOVE_TO_MODIFICATIONS_HEADER_SECTION = "legacyModificationsMoveToModificationsHeaderSection";
	public static final String PREF_LEGACY_MODI_MOVE_TO_HEADER_TASK_TYPES = "legacyModificationsMoveToHeaderTaskTypes";
	public static final String PREF_LEGACY_MODI_CONVERT_MODIFICATIONS = "legacyModificationsConvertModifications";
	public static final String PREF_LEGACY_MODI_CONVERT_ENTRY_TYPES = "legacyModificationsConvertEntryTypes";
	public static final String PREF_LEGACY_MODI_ADD_MISSING_MODIFICATIONS_HEADER_SECTION = "legacyModificationsAddMissingModificationsHeaderSection";
	/**
	 * These two key strings lack the "legacyModifications" prefix used by their neighbours.
	 * Lookups must use the exact strings as written.
	 */
	public static final String PREF_LEGACY_MODI_ADAPT_TO_ORIGINAL_HEADER_LAYOUT = "adaptToOriginalHeaderLayout";
	public static final String PREF_LEGACY_MODI_UPDATE_EXISTING_MODIFICATIONS_HEADER_SECTION_LAYOUT = "updateExistingModificationsHeaderSectionLayout";
	public static final String PREF_LEGACY_MODI_SORT_MODIFICATIONS_HEADER_ENTRIES = "legacyModificationsSortModificationsHeaderEntries";
	public static final String PREF_LEGACY_MODI_GUESS_DEVELOPER = "legacyModificationsGuessDeveloper";
	public static final String PREF_LEGACY_MODI_REMOVE_DUPLICATE_MODIFICATION_TAGS = "legacyModificationsRemoveDuplicateModificationTags";
	public static final String PREF_LEGACY_MODI_VALID_PREFIXES = "legacyModificationsValidPrefixes";
	
	public static final String PREF_COMMENT_BLOCK_EDITOR_ADD_AND_UPDATE_PARAMETERS = "commentBlockEditorAddAndUpdateParameters";
	public static final String PREF_COMMENT_BLOCK_EDITOR_CONFIRM_PARAMETER_UPDATES = "commentBlockEditorConfirmParameterUpdates";

	/**
	 * These keys store colours as integers, not as strings.
	 */
	public static final String PREF_INST_INFO_CONFIG_ELEMENT_COLOR = "InstInfoConfigElementColor";
	public static final String PREF_INST_INFO_CONFIG_ELEMENT_PARENT_COLOR = "InstInfoConfigElementParentColor";

}
