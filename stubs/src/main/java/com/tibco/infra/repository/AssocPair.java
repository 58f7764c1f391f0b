/** Stand-in for the TIBCO repository API's AssocPair: one named entry of an Assoc. */
package com.tibco.infra.repository;

public class AssocPair {
	private final String m_name;
	private final Object m_value;

	AssocPair(String name, Object value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public Object getValue() {
		return m_value;
	}

	@Override
	public String toString() {
		return m_name + "=" + m_value;
	}
}
