package com.talnoro.ghTester.probe.extensions;

import com.talnoro.ghTester.probe.model.ProbeConfigFactory;

/**
 * Stand-in for the host tool's extension that gives the config factory of a probe.
 */
public class ProbeConfigFactoryPlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.probe.configfactory";

	private final String m_probeID;
	private final ProbeConfigFactory m_factory;

	public ProbeConfigFactoryPlugin(String probeID, ProbeConfigFactory factory) {
		m_probeID = probeID;
		m_factory = factory;
	}

	public String getProbeID() {
		return m_probeID;
	}

	public ProbeConfigFactory getFactory() {
		return m_factory;
	}
}
