package com.talnoro.tibco.amx.model;

/**
 * A named, typed data field of a process or a task. The type is the BPM type label with its first
 * letter in upper case, e.g. "String" or "Decimal Number"; the schema uses it as "#" + type.
 */
public class Field {

	private String m_name;
	private String m_type;

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getType() {
		return m_type;
	}

	public void setType(String type) {
		m_type = type;
	}
}
