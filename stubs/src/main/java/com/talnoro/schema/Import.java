package com.talnoro.schema;

/**
 * Stand-in for the host tool's import of a schema: the prefix its references use, the namespace
 * and the location of the schema imported.
 */
public class Import {

	private final String m_prefix;
	private final String m_namespace;
	private final String m_schemaLocation;

	Import(String prefix, String namespace, String schemaLocation) {
		m_prefix = prefix;
		m_namespace = namespace;
		m_schemaLocation = schemaLocation;
	}

	public String getPrefix() {
		return m_prefix;
	}

	public String getNamespace() {
		return m_namespace;
	}

	public String getSchemaLocation() {
		return m_schemaLocation;
	}
}
