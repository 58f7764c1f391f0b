package com.talnoro.ghTester.runtime;

/**
 * Stand-in for the host tool's helpers around running test tasks.
 */
public final class TestTasks {

	private TestTasks() {
	}

	public static ResultContext createResultContext(TestTask task) {
		return new ResultContext(task.getIterationStatus());
	}
}
