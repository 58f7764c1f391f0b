package com.talnoro.ghTester.gui;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host tool's user profile: named configuration values, held for the run.
 */
public final class UserProfile {

	private static final UserProfile INSTANCE = new UserProfile();

	private final Map<String, String> m_values = new HashMap<String, String>();

	public static UserProfile getInstance() {
		return INSTANCE;
	}

	public synchronized String getConfigurationValue(String key) {
		return m_values.get(key);
	}

	public synchronized void setConfigurationValue(String key, String value) {
		m_values.put(key, value);
	}
}
