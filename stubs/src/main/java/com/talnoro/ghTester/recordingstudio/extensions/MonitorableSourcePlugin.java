package com.talnoro.ghTester.recordingstudio.extensions;

import com.talnoro.eventmonitor.EventMonitorGUIFactory;

/**
 * Stand-in for the host tool's extension that registers a kind of monitorable event source: the
 * source type (as its transports' getMonitorSourceType() give it) and the factory of its monitor
 * editors.
 */
public class MonitorableSourcePlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.recordingstudio.monitorablesource";

	private final String m_sourceType;
	private final EventMonitorGUIFactory m_guiFactory;

	public MonitorableSourcePlugin(String sourceType, EventMonitorGUIFactory guiFactory) {
		m_sourceType = sourceType;
		m_guiFactory = guiFactory;
	}

	public String getSourceType() {
		return m_sourceType;
	}

	public EventMonitorGUIFactory getGUIFactory() {
		return m_guiFactory;
	}
}
