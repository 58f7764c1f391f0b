/** Stand-in for the TIBCO AE SDK's MNameValuePair: one entry of an assoc list. */
package com.tibco.sdk.tools;

public class MNameValuePair {
	private final String m_name;
	private final Object m_value;

	public MNameValuePair(String name, Object value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public Object getValue() {
		return m_value;
	}
}
