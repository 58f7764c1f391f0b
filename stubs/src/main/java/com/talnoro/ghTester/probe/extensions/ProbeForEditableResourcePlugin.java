package com.talnoro.ghTester.probe.extensions;

/**
 * Stand-in for the host tool's extension that attaches a probe to a resource type.
 */
public class ProbeForEditableResourcePlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.probe.resource";

	private final String m_probeID;
	private final String m_type;

	public ProbeForEditableResourcePlugin(String probeID, String type) {
		m_probeID = probeID;
		m_type = type;
	}

	public String getProbeID() {
		return m_probeID;
	}

	public String getType() {
		return m_type;
	}
}
