package com.talnoro.schema;

/**
 * Stand-in for the host tool's description of a schema type as the user sees it: its name, icon,
 * description and category.
 */
public class SchemaTypeDescriptor {

	/** The group a schema type is listed under. */
	public enum SchemaCategory {
		Messaging, Data, General
	}

	private final String m_name;
	private final String m_iconURL;
	private final String m_description;
	private final SchemaCategory m_category;

	public SchemaTypeDescriptor(String name, String iconURL, String description, SchemaCategory category) {
		m_name = name;
		m_iconURL = iconURL;
		m_description = description;
		m_category = category;
	}

	public String getName() {
		return m_name;
	}

	public String getIconURL() {
		return m_iconURL;
	}

	public String getDescription() {
		return m_description;
	}

}
