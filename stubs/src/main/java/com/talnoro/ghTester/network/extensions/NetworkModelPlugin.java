package com.talnoro.ghTester.network.extensions;

import com.talnoro.ghTester.network.model.EditableResourcePhysicalHostTranslator;

/**
 * Stand-in for the host tool's extension that tells the network model which host a resource
 * type runs on.
 */
public class NetworkModelPlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.network.model";

	private final String m_type;
	private final EditableResourcePhysicalHostTranslator m_translator;

	public NetworkModelPlugin(String type, EditableResourcePhysicalHostTranslator translator) {
		m_type = type;
		m_translator = translator;
	}

	public String getType() {
		return m_type;
	}

	public EditableResourcePhysicalHostTranslator getTranslator() {
		return m_translator;
	}
}
