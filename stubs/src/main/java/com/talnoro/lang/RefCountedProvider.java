/**
 * Stand-in for the host tool's shared values by key: the first hold on a key makes the value with
 * the provider, later holds share it, and the value is forgotten when its holds are all released
 * (each release gives up one hold).
 */
package com.talnoro.lang;

import java.util.HashMap;
import java.util.Map;

public class RefCountedProvider<K, V> {

	private final Map<K, V> m_values = new HashMap<K, V>();
	private final Map<K, Integer> m_counts = new HashMap<K, Integer>();

	public synchronized RefCounted<V> acquire(final K key, Provider<V> provider) {
		if (!m_values.containsKey(key)) {
			m_values.put(key, provider.get());
			m_counts.put(key, 0);
		}
		m_counts.put(key, m_counts.get(key) + 1);
		final V value = m_values.get(key);
		return new RefCounted<V>() {
			@Override
			public V release() {
				X_release(key);
				return value;
			}
		};
	}

	private synchronized void X_release(K key) {
		Integer count = m_counts.get(key);
		if (count != null && count <= 1) {
			m_counts.remove(key);
			m_values.remove(key);
		} else if (count != null) {
			m_counts.put(key, count - 1);
		}
	}
}
