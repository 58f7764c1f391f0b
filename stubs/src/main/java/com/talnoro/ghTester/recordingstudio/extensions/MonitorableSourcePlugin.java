/** Stand-in for the host tool's extension that adds a kind of monitor source to recording: the source type and its GUI factory. */
package com.talnoro.ghTester.recordingstudio.extensions;

import com.talnoro.eventmonitor.EventMonitorGUIFactory;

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
