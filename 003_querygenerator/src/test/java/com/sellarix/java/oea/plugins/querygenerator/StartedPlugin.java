package com.sellarix.java.oea.plugins.querygenerator;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts the plug-in's Activator once, as the OSGi framework would, with a bundle context that
 * only knows the bundle's symbolic name. Outside OSGi there is no preference service: the
 * plug-in's preference store is one that nothing reads from.
 */
public class StartedPlugin {

	public static synchronized Activator start() throws Exception {
		// Starts only once; later calls, even from other test classes, get the same Activator.
		if (Activator.getDefault() == null) {
			// Bundle and context answer only the named method; everything else returns null.
			Bundle bundle = proxy(Bundle.class, "getSymbolicName", Activator.PLUGIN_ID);
			BundleContext context = proxy(BundleContext.class, "getBundle", bundle);
			Activator activator = new Activator();
			IEclipsePreferences node = (IEclipsePreferences) Proxy.newProxyInstance(StartedPlugin.class.getClassLoader(),
					new Class<?>[] { IEclipsePreferences.class }, (proxy, method, args) -> method.getReturnType().isInstance(proxy) ? proxy : null);
			// AbstractUIPlugin creates a store only while this field is null, so setting it before
			// start keeps its own from being created.
			Field store = AbstractUIPlugin.class.getDeclaredField("preferenceStore");
			store.setAccessible(true);
			store.set(activator, new ScopedPreferenceStore(proxy(IScopeContext.class, "getNode", node), Activator.PLUGIN_ID));
			activator.start(context);
		}
		return Activator.getDefault();
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, String methodName, Object answer) {
		return (T) Proxy.newProxyInstance(StartedPlugin.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getName().equals(methodName) ? answer : null);
	}
}
