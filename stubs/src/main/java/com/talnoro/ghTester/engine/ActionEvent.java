package com.talnoro.ghTester.engine;

/**
 * Stand-in for the host tool's action event: what happened to an action and the control it gave.
 */
public class ActionEvent {

	private final ActionEventType m_eventType;
	private final TaskControl m_result;

	public ActionEvent(ActionEventType eventType, TaskControl result) {
		m_eventType = eventType;
		m_result = result;
	}

	public ActionEventType getEventType() {
		return m_eventType;
	}

	public TaskControl getResult() {
		return m_result;
	}
}
