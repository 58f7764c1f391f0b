package com.talnoro.a3.plugins;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the host tool's OSGi runtime, for a plug-in bundle on a plain class path: start()
 * hands the bundle's activator a BundleContext whose bundle finds its entries (getEntry,
 * getResource) as resources of the activator's class loader and loads classes through it. The
 * other Bundle and BundleContext methods are not offered.
 */
public final class PluginBundle {

	private PluginBundle() {
	}

	/**
	 * Starts the activator as the host does when it loads the bundle, and returns the context it
	 * got (for stop).
	 */
	public static BundleContext start(BundleActivator activator) throws Exception {
		final ClassLoader loader = activator.getClass().getClassLoader();
		final String name = activator.getClass().getPackage().getName();
		final Bundle bundle = X_proxy(Bundle.class, name, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getEntry":
			case "getResource":
				return loader.getResource((String) args[0]);
			case "loadClass":
				return loader.loadClass((String) args[0]);
			case "getSymbolicName":
				return name;
			case "getState":
				return Bundle.ACTIVE;
			default:
				return X_objectMethod(proxy, method.getName(), args, name);
			}
		});
		BundleContext context = X_proxy(BundleContext.class, name, (proxy, method, args) -> {
			if (method.getName().equals("getBundle") && (args == null || args.length == 0)) {
				return bundle;
			}
			return X_objectMethod(proxy, method.getName(), args, name);
		});
		activator.start(context);
		return context;
	}

	public static void stop(BundleActivator activator, BundleContext context) throws Exception {
		activator.stop(context);
	}

	private static <T> T X_proxy(Class<T> type, String name, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static Object X_objectMethod(Object proxy, String method, Object[] args, String name) {
		switch (method) {
		case "toString":
			return "bundle " + name;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		default:
			throw new UnsupportedOperationException(method + " is not offered by the plain class-path bundle");
		}
	}
}
