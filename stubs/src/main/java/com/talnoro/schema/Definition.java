package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's schema definition (a type): ID, name, meta type, how many children
 * an instance has, and its children as references (AssocDefs) to other definitions or to
 * primitive types ("#String").
 */
public class Definition extends NamedSchemaElement {

	private int m_minChild;
	private int m_maxChild;
	private final List<AssocDef> m_children = new ArrayList<AssocDef>();
	private Definitions m_definitions;

	Definition() {
	}

	public void setMinChild(int minChild) {
		m_minChild = minChild;
	}

	public void setMaxChild(int maxChild) {
		m_maxChild = maxChild;
	}

	public void addChild(AssocDef child) {
		child.setParent(this);
		m_children.add(child);
	}

	public List<AssocDef> getChildrenRO() {
		return Collections.unmodifiableList(m_children);
	}

	/** The child with the ID, or null. */
	public AssocDef getChild(String id) {
		for (AssocDef child : m_children) {
			if (id.equals(child.getID())) {
				return child;
			}
		}
		return null;
	}

	/** The first child whose meta type is the meta information, or null. */
	public AssocDef getChildByMetaInfo(String metaInfo) {
		for (AssocDef child : m_children) {
			if (metaInfo.equals(child.getMetaType())) {
				return child;
			}
		}
		return null;
	}

	Definitions getDefinitions() {
		return m_definitions;
	}

	void setDefinitions(Definitions definitions) {
		m_definitions = definitions;
	}
}
