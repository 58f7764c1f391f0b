package com.talnoro.schema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the host tool's schema provider of a project: its schema sources by ID, and the
 * schemas they built, kept until removed.
 */
public class SchemaProvider {

	private final Map<String, SchemaSource> m_sources = new ConcurrentHashMap<String, SchemaSource>();
	private final Map<String, Schema> m_schemas = new ConcurrentHashMap<String, Schema>();

	public void addSource(SchemaSource source) {
		m_sources.put(source.getID(), source);
	}

	/** The source with the ID, or null. */
	public SchemaSource getSource(String id) {
		return m_sources.get(id);
	}

	/** Removes the source with the ID and its schema. */
	public void removeSource(String id) {
		m_sources.remove(id);
		m_schemas.remove(id);
	}

	/**
	 * The schema with the ID, built by its source on first request. Null when there is no such
	 * source or it fails; the failure is logged, as the host shows it to the user.
	 */
	public Schema getSchema(String id) {
		Schema schema = m_schemas.get(id);
		SchemaSource source = m_sources.get(id);
		if (schema == null && source != null) {
			try {
				schema = source.getSchema(new SchemaWarningHandler() {
					@Override
					public void warning(String message) {
						Logger.getLogger(SchemaProvider.class.getName()).warning(message);
					}
				});
				m_schemas.put(id, schema);
			} catch (Exception e) {
				Logger.getLogger(SchemaProvider.class.getName()).log(Level.WARNING, "Schema source " + id + " failed", e);
			}
		}
		return schema;
	}

	/** Drops the schema with the ID, so its source builds it again on the next request. */
	public void removeSchema(String id) {
		m_schemas.remove(id);
	}
}
