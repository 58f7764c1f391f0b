package com.talnoro.eventmonitor;

/**
 * Stand-in for the host tool's exception of a monitor that cannot be added or removed.
 */
@SuppressWarnings("serial")
public class EventMonitorException extends Exception {

	private final String m_monitorID;

	public EventMonitorException(String monitorID, String message) {
		this(monitorID, message, null);
	}

	public EventMonitorException(String monitorID, String message, Throwable cause) {
		super(message, cause);
		m_monitorID = monitorID;
	}

}
