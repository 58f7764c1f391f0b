package com.tibco.n2.common.datamodel;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a BPM data model field: name, type label and simple value(s). */
public class FieldType {
	private String m_name;
	private String m_type;
	private SimpleSpec m_simpleSpec;

	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public String getType() { return m_type; }
	public void setType(String type) { m_type = type; }
	public SimpleSpec getSimpleSpec() { return m_simpleSpec; }
	public void setSimpleSpec(SimpleSpec simpleSpec) { m_simpleSpec = simpleSpec; }

	/** Stand-in for a simple field's values, as text. */
	public static class SimpleSpec {
		private final List<String> m_value = new ArrayList<String>();

		public List<String> getValue() { return m_value; }
	}
}
