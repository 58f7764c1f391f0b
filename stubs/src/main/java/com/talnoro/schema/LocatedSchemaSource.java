package com.talnoro.schema;

import com.talnoro.config.Config;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's schema source read from a location: its ID, type, kind of location
 * and URI come from its settings (id, sourceType, uri). Reading the schema at the location is the
 * host's schema reader's work, which the plain stand-in does not do: asking for the schema fails.
 */
public class LocatedSchemaSource extends AbstractSchemaSource {

	private final SchemaType m_type;
	private final String m_locationType;
	private final String m_uri;

	public LocatedSchemaSource(SchemaType type, Config config) {
		super(config.getString("id"));
		m_type = type;
		m_locationType = config.getString("sourceType");
		m_uri = config.getString("uri");
	}

	@Override
	public SchemaType getType() {
		return m_type;
	}

	@Override
	protected Schema refreshSchema(SchemaWarningHandler warningHandler) throws Exception {
		throw new GHException("The plain host does not read " + m_type.getDisplayName() + " schemas (" + m_uri + ")");
	}
}
