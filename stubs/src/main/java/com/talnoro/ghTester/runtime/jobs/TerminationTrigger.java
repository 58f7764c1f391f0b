package com.talnoro.ghTester.runtime.jobs;

/**
 * Stand-in for the host tool's reason a launched job is ended (here only: its run finished).
 */
public enum TerminationTrigger {
	COMPLETED
}
