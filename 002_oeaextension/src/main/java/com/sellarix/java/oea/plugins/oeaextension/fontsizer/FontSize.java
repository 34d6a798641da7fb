/*
 * Changes the workbench text font preference by one unit, up or down, through one lazily created
 * shared instance. The stored value is split on '|', and its third field is parsed, adjusted and
 * written back with the other fields unchanged.
 */
package com.sellarix.java.oea.plugins.oeaextension.fontsizer;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class FontSize {

	private enum Size {
		INCEASE, DECREASE
	}

	private ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.eclipse.ui.workbench");

	private static FontSize fontSize;

	public static FontSize getInstance() {
		if (fontSize == null) fontSize = new FontSize();
		return fontSize;
	}

	private FontSize() {
		// singleton, use getInstance()
	}

	public void increaseFont() {
		changeFontSize(Size.INCEASE);
	}

	public void decreaseFont() {
		changeFontSize(Size.DECREASE);
	}

	private void changeFontSize(final Size size) {
		if (store != null) {
			final String font = store.getString(JFaceResources.TEXT_FONT);
			if (font == null || "".equals(font)) return;
			try {
				final String[] split = font.split("\\|");
				float fontSize = 1;
				if (size == Size.INCEASE) {
					// Example: a third field of "10" becomes 11.0; decreasing from 1 gives 0,
					// which is raised to 1 below.
					fontSize = Float.parseFloat(split[2]) + 1;
				} else {
					fontSize = Float.parseFloat(split[2]) - 1;
				}
				// always leave at least 1
				if (fontSize <= 0) {
					fontSize = 1;
				}
				split[2] = Float.toString(fontSize);
				final StringBuilder builder = new StringBuilder(split[0]);
				for (int i = 1; i < split.length; i++) {
					builder.append('|').append(split[i]);
				}
				// Fewer than three fields or a non-numeric third field throws before this write,
				// so the preference stays as it was.
				store.setValue(JFaceResources.TEXT_FONT, builder.toString());
			} catch (final Exception t) {
				// wrong format, recover silently and leave unchanged
			}
		}
	}

}
