package com.talnoro.schema.roots;

import com.talnoro.schema.Schema;

/**
 * Stand-in for the host tool's model of the roots a picker offers: those of one schema.
 */
public class RootsModel {

	private final Schema m_schema;

	public RootsModel(Schema schema) {
		m_schema = schema;
	}

	public Schema getSchema() {
		return m_schema;
	}
}
