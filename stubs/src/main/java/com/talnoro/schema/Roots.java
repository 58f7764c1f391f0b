package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's roots of a schema, in order.
 */
public class Roots {

	private final List<Root> m_children = new ArrayList<Root>();
	private final Definitions m_definitions;

	Roots(Definitions definitions) {
		m_definitions = definitions;
	}

	public void addChild(Root root) {
		root.setDefinitions(m_definitions);
		m_children.add(root);
	}

	public List<Root> getChildrenRO() {
		return Collections.unmodifiableList(m_children);
	}
}
