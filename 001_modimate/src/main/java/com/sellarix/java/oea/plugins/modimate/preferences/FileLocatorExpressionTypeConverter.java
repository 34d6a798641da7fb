package com.sellarix.java.oea.plugins.modimate.preferences;

/**
 * Converts between the stored names and the shown labels of the FileLocator Pro expression types.
 * An empty or unknown name or label gives the empty type.
 */
public class FileLocatorExpressionTypeConverter {

	public FilelLocatorExpressionType getByName(String name) {
		for (FilelLocatorExpressionType type : FilelLocatorExpressionType.values()) {
			// Exact, case-sensitive comparison. A null or unmatched name gives NONE.
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return FilelLocatorExpressionType.NONE;
	}

	public FilelLocatorExpressionType getByLabel(String label) {
		for (FilelLocatorExpressionType type : FilelLocatorExpressionType.values()) {
			// Same rule for labels: an exact match, otherwise NONE.
			if (type.getLabel().equals(label)) {
				return type;
			}
		}
		return FilelLocatorExpressionType.NONE;
	}
}
