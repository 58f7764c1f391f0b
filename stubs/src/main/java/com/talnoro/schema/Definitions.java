package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's definitions of a schema, in order; each is found by its ID.
 */
public class Definitions {

	private final List<Definition> m_children = new ArrayList<Definition>();

	Definitions() {
	}

	public void addChild(Definition definition) {
		definition.setDefinitions(this);
		m_children.add(definition);
	}

	public List<Definition> getChildrenRO() {
		return Collections.unmodifiableList(m_children);
	}

	/** The definition with the ID, or null. */
	public Definition getChild(String id) {
		for (Definition definition : m_children) {
			if (id.equals(definition.getID())) {
				return definition;
			}
		}
		return null;
	}

	/** The first definition whose qualified name (by the provider) is the name, or null. */
	public Definition getChild(QNameProvider provider, QName name) {
		for (Definition definition : m_children) {
			if (name.equals(provider.getQName(definition))) {
				return definition;
			}
		}
		return null;
	}

	/** The definition with the ID, else the first with the name, or null. */
	public Definition getChildByIDThenByName(String idOrName) {
		Definition definition = getChild(idOrName);
		if (definition == null) {
			for (Definition d : m_children) {
				if (idOrName.equals(d.getName())) {
					return d;
				}
			}
		}
		return definition;
	}
}
