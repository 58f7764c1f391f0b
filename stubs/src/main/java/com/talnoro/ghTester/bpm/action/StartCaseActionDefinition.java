package com.talnoro.ghTester.bpm.action;

import com.talnoro.ghTester.bpm.core.BPMActionDefinition;
import com.talnoro.ghTester.runtime.actions.TestDefinition;

/**
 * Stand-in for the host tool's definition of a Start Case action in a test.
 */
public class StartCaseActionDefinition extends BPMActionDefinition<StartCaseProperties, StartCaseActionDefinition> {

	public StartCaseActionDefinition(TestDefinition containingTest, String actionName, StartCaseProperties properties) {
		super(containingTest, actionName, properties);
	}
}
