package com.talnoro.ghTester.engine;

/**
 * Stand-in for the host tool's kinds of action event.
 */
public enum ActionEventType {
	ACTION_COMPLETE
}
