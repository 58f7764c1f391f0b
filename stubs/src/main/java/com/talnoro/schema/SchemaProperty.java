package com.talnoro.schema;

import java.util.Objects;

/**
 * Stand-in for the host tool's property a schema gives a message part (such as a SOAP action): a
 * name, a value and the kind of property. Equal when all three are.
 */
public class SchemaProperty {

	private final String m_name;
	private final String m_value;
	private final String m_type;

	public SchemaProperty(String name, String value, String type) {
		m_name = name;
		m_value = value;
		m_type = type;
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}

	public String getType() {
		return m_type;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof SchemaProperty)) {
			return false;
		}
		SchemaProperty property = (SchemaProperty) other;
		return Objects.equals(m_name, property.m_name) && Objects.equals(m_value, property.m_value) && Objects.equals(m_type, property.m_type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_name, m_value, m_type);
	}

	@Override
	public String toString() {
		return m_name + "=" + m_value;
	}
}
