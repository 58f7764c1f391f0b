package com.talnoro.schema;

import java.net.URL;

/**
 * Stand-in for the host tool's schema source backed by one fixed schema file, found at the URL the
 * subclass gives.
 */
public abstract class FixedSchemaSource implements SchemaSource {

	private final SchemaType m_schemaType;

	public FixedSchemaSource(SchemaType schemaType) {
		m_schemaType = schemaType;
	}

	/** The ID of the schema type: a fixed schema is one of a kind. */
	@Override
	public String getID() {
		return m_schemaType.getID();
	}

	@Override
	public SchemaType getType() {
		return m_schemaType;
	}

	/** The schema file at getURL() (see SchemaSourceUtils), its meta types converted. */
	@Override
	public Schema getSchema(SchemaWarningHandler warningHandler) throws Exception {
		URL url = getURL();
		if (url == null) {
			throw new Exception("The schema file of " + m_schemaType.getDisplayName() + " is missing");
		}
		return SchemaSourceUtils.read(url, this::convertMetaType);
	}

	/** The file does not change. */
	@Override
	public void setStale() {
	}

	/** The schema's name for a meta type found in the file; unchanged unless a subclass says so. */
	public String convertMetaType(String metaType) {
		return metaType;
	}

	protected abstract URL getURL();
}
