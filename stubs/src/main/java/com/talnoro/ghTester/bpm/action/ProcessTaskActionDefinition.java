package com.talnoro.ghTester.bpm.action;

import com.talnoro.ghTester.bpm.core.BPMActionDefinition;
import com.talnoro.ghTester.runtime.actions.TestDefinition;

/**
 * Stand-in for the host tool's definition of a Process Work Item action in a test.
 */
public class ProcessTaskActionDefinition extends BPMActionDefinition<ProcessTaskProperties, ProcessTaskActionDefinition> {

	public ProcessTaskActionDefinition(TestDefinition containingTest, String actionName, ProcessTaskProperties properties) {
		super(containingTest, actionName, properties);
	}
}
