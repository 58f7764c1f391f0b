package com.talnoro.ghTester.probe.extensions;

import com.talnoro.ghTester.probe.model.EditableResourceProbePropertySourceFactory;

/**
 * Stand-in for the host tool's extension that registers a property source factory for a
 * resource type.
 */
public class EditableResourceProbePropertySourceFactoryPlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.probe.propertysource";

	private final String m_type;
	private final EditableResourceProbePropertySourceFactory m_factory;

	public EditableResourceProbePropertySourceFactoryPlugin(String type, EditableResourceProbePropertySourceFactory factory) {
		m_type = type;
		m_factory = factory;
	}

	public String getType() {
		return m_type;
	}

	public EditableResourceProbePropertySourceFactory getFactory() {
		return m_factory;
	}
}
