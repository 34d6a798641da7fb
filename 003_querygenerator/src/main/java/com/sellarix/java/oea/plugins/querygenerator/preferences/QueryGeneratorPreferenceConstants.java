/*
 * Holds the preference key shared by the initializer and the preference page.
 */
package com.sellarix.java.oea.plugins.querygenerator.preferences;

public class QueryGeneratorPreferenceConstants {
	public static final String PREF_USE_DEV_VERSION = "useDevVersion";
}
