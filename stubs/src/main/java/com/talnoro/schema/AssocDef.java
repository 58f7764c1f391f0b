package com.talnoro.schema;

/**
 * Stand-in for the host tool's child of a schema definition: a named reference, by ID, to another
 * definition of the schema or to a primitive type ("#" + type name), with its meta type and how
 * often it occurs.
 */
public class AssocDef extends NamedSchemaElement {

	private boolean m_idFixed;
	private int m_minOccurs;
	private int m_maxOccurs;
	private Definition m_parent;

	AssocDef() {
	}

	public void setIDFixed(boolean idFixed) {
		m_idFixed = idFixed;
	}

	public void setMinOccurs(int minOccurs) {
		m_minOccurs = minOccurs;
	}

	public void setMaxOccurs(int maxOccurs) {
		m_maxOccurs = maxOccurs;
	}

	/** The definition of the schema that the ID names, or null (a primitive, or not in a schema). */
	public Definition getReferencedDefinition() {
		if (m_parent == null || m_parent.getDefinitions() == null || getID() == null) {
			return null;
		}
		return m_parent.getDefinitions().getChild(getID());
	}

	void setParent(Definition parent) {
		m_parent = parent;
	}
}
