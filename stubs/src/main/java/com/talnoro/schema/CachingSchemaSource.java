package com.talnoro.schema;

/**
 * Stand-in for the host tool's caching wrapper of a schema source: it keeps the schema the source
 * built until it is marked stale.
 */
public class CachingSchemaSource implements SchemaSource {

	private final SchemaSource m_source;
	private Schema m_schema;

	public CachingSchemaSource(SchemaSource source) {
		m_source = source;
	}

	/** The wrapped source of a caching wrapper, else the source itself. */
	public static SchemaSource getSchemaSource(SchemaSource source) {
		return source instanceof CachingSchemaSource ? ((CachingSchemaSource) source).m_source : source;
	}

	@Override
	public String getID() {
		return m_source.getID();
	}

	@Override
	public SchemaType getType() {
		return m_source.getType();
	}

	@Override
	public synchronized Schema getSchema(SchemaWarningHandler warningHandler) throws Exception {
		if (m_schema == null) {
			m_schema = m_source.getSchema(warningHandler);
		}
		return m_schema;
	}

	@Override
	public synchronized void setStale() {
		m_schema = null;
		m_source.setStale();
	}
}
