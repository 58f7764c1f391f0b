package com.talnoro.ghTester.runtime.actions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host tool's test as defined by the user: its action definitions by ID.
 */
public class TestDefinition {

	private final Map<String, ActionDefinitionDescriptor> m_actionDefinitions = new LinkedHashMap<String, ActionDefinitionDescriptor>();

	public void addActionDefinition(ActionDefinitionDescriptor definition) {
		m_actionDefinitions.put(definition.getID(), definition);
	}

	/** The action definition with the ID, or null. */
	public ActionDefinitionDescriptor getActionDefinitionFromID(String id) {
		return m_actionDefinitions.get(id);
	}
}
