package com.talnoro.schema;

/**
 * Stand-in for the host tool's kind of schema: its ID and display name.
 */
public class SchemaType {

	private final String m_id;
	private final String m_displayName;

	public SchemaType(String id, String displayName) {
		m_id = id;
		m_displayName = displayName;
	}

	public String getID() {
		return m_id;
	}

	/** The type as text: its ID. */
	public String text() {
		return m_id;
	}

	/** The display name, or the ID when none was given. */
	public String getDisplayName() {
		return m_displayName != null ? m_displayName : m_id;
	}
}
