package com.talnoro.schema;

/**
 * Stand-in for the host tool's schema, as a payload mediator is handed it: a named schema.
 */
public class Schema {

	private final String m_name;

	public Schema(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}
}
