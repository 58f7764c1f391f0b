package com.talnoro.schema;

/**
 * Stand-in for the host tool's element of a schema (a definition, a child of one, a root, a
 * scalar): something with an ID, by which the others refer to it.
 */
public abstract class SchemaElement {

	private String m_id;

	public String getID() {
		return m_id;
	}

	public void setID(String id) {
		m_id = id;
	}
}
