package com.talnoro.ghTester.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's console of a test run: it keeps the events written to it, in
 * order, and shows events up to the information level.
 */
public class ConsoleWriter {

	/** Console levels, from the least to the most detail. */
	public enum Level {
		ERROR, INFORMATION, DEBUG
	}

	private final Level m_level = Level.INFORMATION;
	private final List<TestActionConsoleEvent> m_events = new ArrayList<TestActionConsoleEvent>();

	/** Whether events of the level are shown. */
	public boolean isLevel(Level level) {
		return level.compareTo(m_level) <= 0;
	}

	public synchronized void writeToConsole(TestActionConsoleEvent event) {
		m_events.add(event);
	}

	public synchronized List<TestActionConsoleEvent> getEvents() {
		return new ArrayList<TestActionConsoleEvent>(m_events);
	}
}
