package com.talnoro.eventmonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host tool's helper of event sources: the monitors' listeners by ID, and the
 * delivery of an event to one of them.
 */
public class MonitorEventSupport {

	private final Map<String, MonitorEventListener> m_listeners = new ConcurrentHashMap<String, MonitorEventListener>();

	public void addMonitor(String id, MonitorEventListener listener) {
		m_listeners.put(id, listener);
	}

	/** True when a monitor with the ID was removed. */
	public boolean removeMonitor(String id) {
		return m_listeners.remove(id) != null;
	}

	public int getMonitorCount() {
		return m_listeners.size();
	}

	/** Passes the event to the monitor's listener; false when there is no such monitor. */
	public boolean fireEvent(String id, UnmaskedMonitorEvent event) {
		MonitorEventListener listener = m_listeners.get(id);
		if (listener == null) {
			return false;
		}
		listener.eventReceived(EventControllers.NONE, id, event);
		return true;
	}
}
