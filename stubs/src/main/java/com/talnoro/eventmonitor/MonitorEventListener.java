package com.talnoro.eventmonitor;

/**
 * Stand-in for the host tool's listener of the events of one monitor.
 */
public interface MonitorEventListener {

	void eventReceived(EventControllers controllers, String monitorID, UnmaskedMonitorEvent event);
}
