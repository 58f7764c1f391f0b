package com.talnoro.schema;

/**
 * Stand-in for the host tool's base of schema sources: an ID, a display name, and a schema built
 * afresh by the subclass each time it is asked for.
 */
public abstract class AbstractSchemaSource implements SchemaSource {

	private final String m_id;
	private String m_displayName;

	public AbstractSchemaSource(String id) {
		m_id = id;
	}

	@Override
	public String getID() {
		return m_id;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}

	@Override
	public Schema getSchema(SchemaWarningHandler warningHandler) throws Exception {
		return refreshSchema(warningHandler);
	}

	/** Nothing is kept, so nothing goes out of date. */
	@Override
	public void setStale() {
	}

	protected abstract Schema refreshSchema(SchemaWarningHandler warningHandler) throws Exception;
}
