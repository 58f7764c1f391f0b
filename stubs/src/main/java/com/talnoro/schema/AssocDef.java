package com.talnoro.schema;

import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's association definition: a named, typed child of a schema
 * definition.
 */
public class AssocDef {

	private final String m_name;
	private final Type m_type;

	public AssocDef(String name, Type type) {
		m_name = name;
		m_type = type;
	}

	public String getName() {
		return m_name;
	}

	public Type getType() {
		return m_type;
	}
}
