package com.talnoro.schema;

/**
 * Stand-in piece: what the host tool's schema definitions and their children (AssocDefs) share, a
 * name, whether it is fixed, and a meta type.
 */
abstract class NamedSchemaElement extends SchemaElement {

	private String m_name;
	private boolean m_nameFixed;
	private String m_metaType;

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setNameFixed(boolean nameFixed) {
		m_nameFixed = nameFixed;
	}

	public String getMetaType() {
		return m_metaType;
	}

	public void setMetaType(String metaType) {
		m_metaType = metaType;
	}
}
