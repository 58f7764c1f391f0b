package com.talnoro.ghTester.engine;

/**
 * Stand-in for the host tool's answer of an action to the engine.
 */
public enum TaskControl {
	/** Go on with the next action. */
	NEXT_ACTION,
	/** Leave the enclosing loop. */
	BREAK,
	/** End the test; the plain host's answer to a failed action. */
	STOP_TEST
}
