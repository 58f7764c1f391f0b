package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Stand-in for the host tool's roots of a schema, in order, and the delimiter of the path a root is
 * shown at.
 */
public class Roots {

	private final List<Root> m_children = new ArrayList<Root>();
	private final Definitions m_definitions;
	private String m_rootDelimiter;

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

	/** The root at the index; NoSuchElementException when there is none. */
	public Root getChild(int index) {
		if (index < 0 || index >= m_children.size()) {
			throw new NoSuchElementException("No root " + index);
		}
		return m_children.get(index);
	}

	/** The root with the ID, or null. */
	public Root getChild(String id) {
		for (Root root : m_children) {
			if (id.equals(root.getID())) {
				return root;
			}
		}
		return null;
	}

	public String getRootDelimiter() {
		return m_rootDelimiter;
	}

	public void setRootDelimiter(String rootDelimiter) {
		m_rootDelimiter = rootDelimiter;
	}
}
