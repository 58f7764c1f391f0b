package com.talnoro.utils;

/**
 * Stand-in for the host tool's pair of values.
 */
public final class PairValue<K, V> {

	private final K m_first;
	private final V m_second;

	private PairValue(K first, V second) {
		m_first = first;
		m_second = second;
	}

	public static <K, V> PairValue<K, V> of(K first, V second) {
		return new PairValue<K, V>(first, second);
	}

	public K getFirst() {
		return m_first;
	}

	public V getSecond() {
		return m_second;
	}
}
