package com.talnoro.tibco;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The plug-in bundle's activator. The host starts it when it loads the bundle; from then on
 * getDefault() gives the running instance, whose bundle serves the plug-in's own resource entries
 * and loads its classes. Null before start and after stop.
 */
public class Activator implements BundleActivator {

	private static Activator s_plugin;

	private Bundle m_bundle;

	@Override
	public void start(BundleContext context) throws Exception {
		m_bundle = context.getBundle();
		s_plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		s_plugin = null;
		m_bundle = null;
	}

	public static Activator getDefault() {
		return s_plugin;
	}

	public Bundle getBundle() {
		return m_bundle;
	}
}
