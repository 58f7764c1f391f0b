package com.talnoro.ghTester.engine;

import com.talnoro.ghTester.runtime.TestTask;

/**
 * Stand-in for the host tool's runtime action: a compiled step of a test that the engine executes
 * with the running task; the answer tells the engine what to do next.
 */
public interface Action {

	TaskControl execute(TestTask task, Node<Action> subActions);
}
