package com.talnoro.schema;

/**
 * Stand-in for the host tool's root of a schema: a named entry point at the definition with its ID.
 * Once added to a schema's roots, it finds that definition among the schema's.
 */
public class Root {

	private final String m_id;
	private String m_name;
	private Definitions m_definitions;

	Root(String id) {
		m_id = id;
	}

	public String getID() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/** The text the root is shown with: its name. */
	public String getTitle() {
		return m_name;
	}

	/** The definition of the schema that the ID names, or null. */
	public Definition getReferencedDefinition() {
		return m_definitions == null ? null : m_definitions.getChild(m_id);
	}

	void setDefinitions(Definitions definitions) {
		m_definitions = definitions;
	}
}
