package com.talnoro.a3.messagetype;

/**
 * Stand-in for the host tool's message type: a reference to an item (definition or root) of a
 * schema, by the schema's name and the item's ID.
 */
public class MessageType {

	private final String m_schemaName;
	private final String m_id;

	public MessageType(String schemaName, String id) {
		m_schemaName = schemaName;
		m_id = id;
	}

	public String getSchemaName() {
		return m_schemaName;
	}

	public String getID() {
		return m_id;
	}
}
