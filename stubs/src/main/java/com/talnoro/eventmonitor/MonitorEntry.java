package com.talnoro.eventmonitor;

import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's entry of one monitor: its id and its saved settings.
 */
public class MonitorEntry {

	private final String m_id;
	private final Config m_config;

	public MonitorEntry(String id, Config config) {
		m_id = id;
		m_config = config;
	}

	public String getID() {
		return m_id;
	}

	public Config getConfig() {
		return m_config;
	}
}
