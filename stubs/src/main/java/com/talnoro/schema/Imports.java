package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's imports of a schema, in order.
 */
public class Imports {

	private final List<Import> m_children = new ArrayList<Import>();

	Imports() {
	}

	public void addChild(Import schemaImport) {
		m_children.add(schemaImport);
	}

	public List<Import> getChildrenRO() {
		return Collections.unmodifiableList(m_children);
	}
}
