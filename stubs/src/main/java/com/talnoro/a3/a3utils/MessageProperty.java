/** Stand-in for the host tool's name/value property. */
package com.talnoro.a3.a3utils;

public class MessageProperty {

	private final String m_name;
	private final String m_value;

	public MessageProperty(String name, String value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}
}
