package com.talnoro.ghTester.results.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.talnoro.ghTester.runtime.jobs.ILaunch;
import com.talnoro.ghTester.runtime.jobs.TerminationTrigger;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's job that gathers coverage while tests run: the host starts it with
 * the data of the run (start: before(executor) makes the task, on the job's executor of daemon
 * threads), and ends it when the run ends (doTerminate: after(task) runs on that executor, the
 * call does not wait for it).
 */
public abstract class CoverageJob<T> implements ILaunch {

	private final ExecutorService m_executor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "Coverage job");
		thread.setDaemon(true);
		return thread;
	});
	private Data m_data;
	private T m_task;

	protected abstract T before(ExecutorService executor) throws GHException;

	protected abstract void after(T task);

	public void start(Data data) throws GHException {
		m_data = data;
		m_task = before(m_executor);
	}

	public boolean doTerminate(TerminationTrigger trigger) {
		final T task = m_task;
		m_executor.execute(() -> after(task));
		m_executor.shutdown();
		return true;
	}

	public Data getData() {
		return m_data;
	}

	/** Keeps the interrupt of the calling thread for its caller to see. */
	protected void interrupt() {
		Thread.currentThread().interrupt();
	}

	/** What the host starts a job with: the test task of the run. */
	public static class Data {

		private final TestTask m_testTask;

		public Data(TestTask testTask) {
			m_testTask = testTask;
		}

		public TestTask getTestTask() {
			return m_testTask;
		}
	}

	/** The task of a run: the ID of the results the run's coverage belongs to. */
	public static class TestTask {

		private final String m_parentID;

		public TestTask(String parentID) {
			m_parentID = parentID;
		}

		public String getParentID() {
			return m_parentID;
		}
	}
}
