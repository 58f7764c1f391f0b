/** Stand-in for the host tool's entry of a monitor: its ID, the type of its source and its settings. */
package com.talnoro.eventmonitor;

import com.talnoro.config.Config;

public class MonitorEntry {

	private final String m_id;
	private final String m_sourceType;
	private final Config m_config;

	public MonitorEntry(String id, String sourceType, Config config) {
		m_id = id;
		m_sourceType = sourceType;
		m_config = config;
	}

	public String getID() {
		return m_id;
	}

	public String getSourceType() {
		return m_sourceType;
	}

	public Config getConfig() {
		return m_config;
	}
}
