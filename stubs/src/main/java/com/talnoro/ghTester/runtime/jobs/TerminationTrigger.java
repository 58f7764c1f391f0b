package com.talnoro.ghTester.runtime.jobs;

/**
 * Stand-in for the host tool's reason a launched job is ended: its run finished, or the user
 * stopped it.
 */
public enum TerminationTrigger {
	COMPLETED, CANCELLED
}
