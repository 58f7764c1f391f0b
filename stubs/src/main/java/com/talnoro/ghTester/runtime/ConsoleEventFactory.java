/*
 * Builds error or debug console events from a message action, with its task's item ID and
 * iteration status.
 */
package com.talnoro.ghTester.runtime;

import java.util.Date;

import com.talnoro.ghTester.runtime.actions.MessageAction;
import com.talnoro.ghTester.system.console.ConsoleEventType;

/**
 * Stand-in for the host tool's maker of the console events of a test action.
 */
public final class ConsoleEventFactory {

	private ConsoleEventFactory() {
	}

	public static TestActionConsoleEvent error(String text, MessageAction action, TestTask task) {
		return X_event(ConsoleEventType.ERROR, text, action, task);
	}

	public static TestActionConsoleEvent debug(String text, MessageAction action, TestTask task) {
		return X_event(ConsoleEventType.DEBUG, text, action, task);
	}

	private static TestActionConsoleEvent X_event(ConsoleEventType type, String text, MessageAction action, TestTask task) {
		return new TestActionConsoleEvent(TestActionConsoleEvent.PREFIX_RENDERER, new Date(), type, text, action.getDescriptor(),
				task.getApplicationItem() == null ? null : task.getApplicationItem().getID(), TestTasks.createResultContext(task));
	}
}
