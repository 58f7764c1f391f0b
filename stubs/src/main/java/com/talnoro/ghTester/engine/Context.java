package com.talnoro.ghTester.engine;

/**
 * Stand-in for the host tool's run context: the test's variables by name, each holding any object.
 */
public interface Context {

	Object getVariableValue(String name);

	void setVariableValue(String name, Object value);
}
