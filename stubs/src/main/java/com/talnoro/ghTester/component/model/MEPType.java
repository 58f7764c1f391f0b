package com.talnoro.ghTester.component.model;

/**
 * Stand-in for the host tool's message exchange pattern of an operation, with the number of
 * message parts (payloads) it has.
 */
public enum MEPType {
	IN_ONLY(1), OUT_ONLY(1), IN_OUT(2), IN_OUT_PUBLISH(2);

	private final int m_size;

	MEPType(int size) {
		m_size = size;
	}

	public int size() {
		return m_size;
	}
}
