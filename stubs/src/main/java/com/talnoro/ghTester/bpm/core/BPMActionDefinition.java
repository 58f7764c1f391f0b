package com.talnoro.ghTester.bpm.core;

import java.util.UUID;

import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;
import com.talnoro.ghTester.runtime.actions.TestDefinition;

/**
 * Stand-in for the host tool's base of BPM action definitions (start case, retrieve and process
 * work item): a named action of a test, with a unique ID and its properties of type P. D is the
 * definition's own type.
 */
public abstract class BPMActionDefinition<P, D extends BPMActionDefinition<P, D>> implements ActionDefinitionDescriptor {

	private final String m_id = UUID.randomUUID().toString();
	private final TestDefinition m_containingTest;
	private final String m_actionName;
	private final P m_properties;

	/** A definition in the test (which then finds it by its ID). */
	protected BPMActionDefinition(TestDefinition containingTest, String actionName, P properties) {
		m_containingTest = containingTest;
		m_actionName = actionName;
		m_properties = properties;
		containingTest.addActionDefinition(this);
	}

	@Override
	public String getID() {
		return m_id;
	}

	@Override
	public String getActionName() {
		return m_actionName;
	}

	public TestDefinition getContainingTest() {
		return m_containingTest;
	}

	public P getProperties() {
		return m_properties;
	}
}
