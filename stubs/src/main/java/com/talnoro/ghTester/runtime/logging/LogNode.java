package com.talnoro.ghTester.runtime.logging;

/**
 * Stand-in for the host tool's node of a test run's log.
 */
public interface LogNode {

	LogNode getParent();
}
