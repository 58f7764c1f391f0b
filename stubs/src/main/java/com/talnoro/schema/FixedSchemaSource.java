package com.talnoro.schema;

import java.net.URL;

/**
 * Stand-in for the host tool's schema source backed by one fixed schema file, found at the URL the
 * subclass gives.
 */
public abstract class FixedSchemaSource {

	private final SchemaType m_schemaType;

	public FixedSchemaSource(SchemaType schemaType) {
		m_schemaType = schemaType;
	}

	public SchemaType getSchemaType() {
		return m_schemaType;
	}

	/** The schema's name for a meta type found in the file; unchanged unless a subclass says so. */
	public String convertMetaType(String metaType) {
		return metaType;
	}

	protected abstract URL getURL();
}
