/*
 * Tests the font-size plus and minus handlers against the text font kept in the workbench
 * preferences. Before each test a FontSize is allocated without its constructor. It is given a
 * preference store whose getString and setValue go to the values map, then placed in FontSize's
 * static fontSize field. Each test seeds the TEXT_FONT entry, runs one or more handlers, and
 * compares the stored string afterwards.
 */
package com.sellarix.java.oea.plugins.oeaextension.fontsizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.oeaextension.fontsizer.handlers.FontSizeMinusHandler;
import com.sellarix.java.oea.plugins.oeaextension.fontsizer.handlers.FontSizePlusHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The font commands through their handlers. Outside OSGi there is no preference service, so
 * FontSize's workbench store is replaced by one that keeps its values in a map.
 */
class FontSizeTest {

	/**
	 * Keyed by preference name; a new map per test instance, so no entry carries over between
	 * tests.
	 */
	private final Map<String, String> values = new HashMap<>();

	@BeforeEach
	void replaceWorkbenchStore() throws Exception {
		// The node proxy returns itself from any method whose return type it fits and null
		// otherwise, so chained node calls made while the store is built do not fail.
		Object node = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEclipsePreferences.class },
				(proxy, method, args) -> method.getReturnType().isInstance(proxy) ? proxy : null);
		// The scope proxy answers only getNode, always with that node.
		IScopeContext scope = (IScopeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IScopeContext.class }, (proxy, method, args) -> method.getName().equals("getNode") ? node : null);
		ScopedPreferenceStore store = new ScopedPreferenceStore(scope, "org.eclipse.ui.workbench") {
			@Override
			public String getString(String name) {
				// A name never set reads as the empty string.
				return values.getOrDefault(name, "");
			}

			@Override
			public void setValue(String name, String value) {
				values.put(name, value);
			}
		};
		// FontSize's own constructor opens the workbench store: the instance is allocated without it
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		FontSize fontSize = (FontSize) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, FontSize.class);
		Field storeField = FontSize.class.getDeclaredField("store");
		storeField.setAccessible(true);
		storeField.set(fontSize, store);
		Field instanceField = FontSize.class.getDeclaredField("fontSize");
		instanceField.setAccessible(true);
		// The field is static, so the target object is null.
		instanceField.set(null, fontSize);
	}

	private String textFont() {
		return values.get(JFaceResources.TEXT_FONT);
	}

	@Test
	void fontBiggerAddsOnePoint() throws Exception {
		// An SWT FontData string whose third field, the height, goes from 10.0 to 11.0; the
		// expected result has no trailing separator.
		values.put(JFaceResources.TEXT_FONT, "1|Monospace|10.0|0|GTK|1|");
		new FontSizePlusHandler().execute(null);
		assertEquals("1|Monospace|11.0|0|GTK|1", textFont());
	}

	@Test
	void fontSmallerTakesOnePoint() throws Exception {
		values.put(JFaceResources.TEXT_FONT, "1|Monospace|10.0|0|GTK|1|");
		new FontSizeMinusHandler().execute(null);
		// Two presses step the height down twice: 10.0 to 9.0 to 8.0.
		new FontSizeMinusHandler().execute(null);
		assertEquals("1|Monospace|8.0|0|GTK|1", textFont());
	}

	@Test
	void fontSmallerStopsAtOneAndLeavesAnUnreadableFontAlone() throws Exception {
		// At a height of 1.0 a smaller step leaves the string unchanged.
		values.put(JFaceResources.TEXT_FONT, "1|Monospace|1.0|1|GTK|1|");
		new FontSizeMinusHandler().execute(null);
		assertEquals("1|Monospace|1.0|1|GTK|1", textFont());

		// A string that is not in the separated form is left exactly as it was.
		values.put(JFaceResources.TEXT_FONT, "Monospace 10");
		new FontSizeMinusHandler().execute(null);
		assertEquals("Monospace 10", textFont());
	}
}
