package com.talnoro.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's schema: a name, its definitions (the types) and its roots (the
 * entry points a message can be made from).
 */
public class Schema {

	private final Definitions m_definitions = new Definitions();
	private final Roots m_roots = new Roots(m_definitions);
	private String m_name;
	private final List<String> m_warnings = new ArrayList<String>();

	Schema() {
	}

	/** What building the schema found wrong, kept with it. */
	public List<String> getWarnings() {
		return m_warnings;
	}

	public Definitions getDefinitions() {
		return m_definitions;
	}

	public Roots getRoots() {
		return m_roots;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}
}
