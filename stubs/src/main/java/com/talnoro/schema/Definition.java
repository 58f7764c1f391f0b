package com.talnoro.schema;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host tool's schema definition: its child association definitions by ID.
 */
public class Definition {

	private final Map<String, AssocDef> m_children = new LinkedHashMap<String, AssocDef>();

	public void addChild(String id, AssocDef child) {
		m_children.put(id, child);
	}

	/** The child with the ID, or null. */
	public AssocDef getChild(String id) {
		return m_children.get(id);
	}
}
