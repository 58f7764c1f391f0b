package com.talnoro.tags;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host tool's in-memory tag store.
 */
public class DefaultTagDataStore implements TagDataStore {

	private final Map<String, Object> m_values = new HashMap<String, Object>();

	@Override
	public synchronized Object getValue(String name) {
		return m_values.get(name);
	}

	@Override
	public synchronized void setValue(String name, Object value) {
		m_values.put(name, value);
	}
}
