package com.talnoro.ghTester.runtime;

/**
 * Stand-in for the host tool's link from a console event to the result of the run it came from:
 * the task's iteration status when the event was made.
 */
public class ResultContext {

	private final int m_iterationStatus;

	public ResultContext(int iterationStatus) {
		m_iterationStatus = iterationStatus;
	}

	public int getIterationStatus() {
		return m_iterationStatus;
	}
}
