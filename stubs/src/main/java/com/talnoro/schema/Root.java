package com.talnoro.schema;

/**
 * Stand-in for the host tool's root of a schema: a named (and titled) entry point at the definition
 * with its ID.
 * Once added to a schema's roots, it finds that definition among the schema's.
 */
public class Root extends SchemaElement {

	private String m_name;
	private String m_title;
	private Definitions m_definitions;

	Root(String id) {
		setID(id);
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/** The text the root is shown with: its title, else its name. */
	public String getTitle() {
		return m_title != null ? m_title : m_name;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	/** The definition of the schema that the ID names, or null. */
	public Definition getReferencedDefinition() {
		return m_definitions == null ? null : m_definitions.getChild(getID());
	}

	void setDefinitions(Definitions definitions) {
		m_definitions = definitions;
	}
}
