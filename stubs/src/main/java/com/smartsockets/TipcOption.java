/** Stand-in for TIBCO SmartSockets' TipcOption: one named option and its value as text. */
package com.smartsockets;

public class TipcOption {

	private final String m_name;
	private final String m_value;

	TipcOption(String name, String value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public String getValueStr() {
		return m_value;
	}
}
