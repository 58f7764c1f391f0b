/** Stand-in for TIBCO SmartSockets' TutXml: an XML text carried in an XML message field. */
package com.smartsockets;

public class TutXml {

	private final String m_str;

	public TutXml(String str) {
		m_str = str;
	}

	public String getStr() {
		return m_str;
	}
}
