package com.talnoro.schema;

/**
 * Stand-in for the host tool's root of a schema: a named entry point at the definition with its ID.
 */
public class Root {

	private final String m_id;
	private String m_name;

	Root(String id) {
		m_id = id;
	}

	public String getID() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}
}
