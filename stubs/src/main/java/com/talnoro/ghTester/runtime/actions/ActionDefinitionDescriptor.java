package com.talnoro.ghTester.runtime.actions;

/**
 * Stand-in for the host tool's description of an action as the user defined it in a test: its
 * ID within the test and its name.
 */
public interface ActionDefinitionDescriptor {

	String getID();

	String getActionName();
}
