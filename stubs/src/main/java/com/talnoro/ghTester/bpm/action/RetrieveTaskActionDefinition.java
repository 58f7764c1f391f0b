package com.talnoro.ghTester.bpm.action;

import com.talnoro.ghTester.bpm.core.BPMActionDefinition;
import com.talnoro.ghTester.runtime.actions.TestDefinition;

/**
 * Stand-in for the host tool's definition of a Retrieve Work Item action in a test.
 */
public class RetrieveTaskActionDefinition extends BPMActionDefinition<RetrieveTaskProperties, RetrieveTaskActionDefinition> {

	public RetrieveTaskActionDefinition(TestDefinition containingTest, String actionName, RetrieveTaskProperties properties) {
		super(containingTest, actionName, properties);
	}
}
