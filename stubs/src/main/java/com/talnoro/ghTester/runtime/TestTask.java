package com.talnoro.ghTester.runtime;

import com.talnoro.fieldactions.FieldActionProcessingContext;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Context;
import com.talnoro.ghTester.engine.TaskControl;

/**
 * Stand-in for the host tool's running test task: its context, the test (an item of the
 * application model), whether it logs, the status of the
 * current iteration (0 passed, 2 failed) and the control a failed action answers.
 */
public class TestTask {

	private final TestContext m_context;
	private final IApplicationItem m_applicationItem;
	private boolean m_logging;
	private int m_iterationStatus;

	/** A task running the test that is the application item. */
	public TestTask(TestContext context, IApplicationItem applicationItem) {
		m_context = context;
		m_applicationItem = applicationItem;
	}

	public Context getContext() {
		return m_context;
	}

	public IApplicationItem getApplicationItem() {
		return m_applicationItem;
	}

	public boolean isLogging() {
		return m_logging;
	}

	public int getIterationStatus() {
		return m_iterationStatus;
	}

	public void setIterationStatus(int status) {
		m_iterationStatus = status;
	}

	/** The plain host ends the test when an action fails. */
	public TaskControl getFailAction() {
		return TaskControl.STOP_TEST;
	}

	/**
	 * Marks that the action reached timing point {@code point} of {@code count}; the host's
	 * performance timing is not part of the stand-in, so nothing is recorded.
	 */
	public void fireTimingPointHit(Action action, int point, int count) {
	}

	/** A fresh context for the action's field actions. */
	public FieldActionProcessingContext createFieldActionProcessingContext(Action action) {
		return new FieldActionProcessingContext();
	}
}
