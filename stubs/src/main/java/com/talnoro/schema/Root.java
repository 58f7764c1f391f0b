package com.talnoro.schema;

/**
 * Stand-in for the host tool's schema root: an entry point of a schema that refers to a
 * definition.
 */
public class Root {

	private final Definition m_referencedDefinition;

	public Root(Definition referencedDefinition) {
		m_referencedDefinition = referencedDefinition;
	}

	public Definition getReferencedDefinition() {
		return m_referencedDefinition;
	}
}
