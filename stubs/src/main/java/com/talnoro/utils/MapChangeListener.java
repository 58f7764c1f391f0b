package com.talnoro.utils;

import java.util.Map;

/**
 * Stand-in for the host tool's listener of changes to a map of values (such as the settings an
 * editor pane shows).
 */
public interface MapChangeListener {

	/** One change of the map: the key that changed and the map after the change. */
	final class Change {

		private final String m_key;
		private final Map<String, ?> m_map;

		public Change(String key, Map<String, ?> map) {
			m_key = key;
			m_map = map;
		}

		public String getKey() {
			return m_key;
		}

		public Map<String, ?> getMap() {
			return m_map;
		}
	}
}
