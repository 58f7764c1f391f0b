package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's list of schema properties of a message part.
 */
public class SchemaProperties {

	private final List<SchemaProperty> m_properties = new ArrayList<SchemaProperty>();

	public void add(SchemaProperty property) {
		m_properties.add(property);
	}

	public List<SchemaProperty> getProperties() {
		return Collections.unmodifiableList(m_properties);
	}
}
