package com.talnoro.a3.plugins;

/**
 * Stand-in for the host tool's extension declaration: an extension point ID and the ID the
 * plug-in answers in getInstance.
 */
public class A3Extension {

	private final String m_extensionPointID;
	private final String m_id;

	public A3Extension(String extensionPointID, String id) {
		m_extensionPointID = extensionPointID;
		m_id = id;
	}

	public String getExtensionPointID() {
		return m_extensionPointID;
	}

	public String getID() {
		return m_id;
	}
}
