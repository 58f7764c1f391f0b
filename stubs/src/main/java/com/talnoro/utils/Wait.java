package com.talnoro.utils;

/**
 * Stand-in for the host tool's wait limit: how long a caller waits, in milliseconds.
 */
public class Wait {

	private final long m_millis;

	public Wait(long millis) {
		m_millis = millis;
	}

	public long getMillis() {
		return m_millis;
	}
}
