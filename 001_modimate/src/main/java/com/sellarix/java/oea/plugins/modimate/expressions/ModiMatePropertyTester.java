/*
 * Property tester for Eclipse core expressions that answers one property,
 * isHighlightSelectedModification, from a boolean in the plugin's preference store.
 */
package com.sellarix.java.oea.plugins.modimate.expressions;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.preference.IPreferenceStore;

public class ModiMatePropertyTester extends PropertyTester {
    public static final String PROPERTY_NAMESPACE = "com.sellarix.java.oea.plugins.modimate.expressions"; //$NON-NLS-1$
    public static final String PROPERTY_IS_HIGHLIGHT_SELECTED_MODIFICATION = "isHighlightSelectedModification"; //$NON-NLS-1$

    /**
     * Looked up once when the class is initialized and shared by all tester instances.
     */
    private static final IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();

    public ModiMatePropertyTester() {
        // do nothing
    }

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // The receiver, args and expectedValue are ignored, and any other property name tests
        // false.
        if (PROPERTY_IS_HIGHLIGHT_SELECTED_MODIFICATION.equals(property)) {
            return preferenceStore.getBoolean("highlightSelectedModifications"); //$NON-NLS-1$
        }
        return false;
    }

}
