package com.talnoro.ghTester.runtime.actions;

import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.engine.TaskControl;
import com.talnoro.ghTester.runtime.TestTask;
import com.talnoro.ghTester.runtime.logging.LogNode;

/**
 * Stand-in for the host tool's filter loop: the action that runs a receiving action for a test.
 * The plain host runs the controlled action once and answers its control; the receiving action
 * does its own waiting.
 */
public class FilterLoopAction implements Action {

	/** An action a filter loop runs: it can be cancelled while it waits, and keeps a log node per loop. */
	public interface FilterLoopControlledAction extends Action {

		void cancel(TaskControl control);

		boolean wasCancelled();

		boolean hasCancel();

		void clearLogNode();

		LogNode getLogNode();
	}

	private final FilterLoopControlledAction m_action;

	public FilterLoopAction(FilterLoopControlledAction action) {
		m_action = action;
	}

	@Override
	public TaskControl execute(TestTask task, Node<Action> subActions) {
		return m_action.execute(task, subActions);
	}
}
