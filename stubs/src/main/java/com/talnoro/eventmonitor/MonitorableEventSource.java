package com.talnoro.eventmonitor;

import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's source of monitor events: monitors, each with an ID and a listener,
 * are added and removed.
 */
public interface MonitorableEventSource {

	void addMonitor(String id, Config config, MonitorEventListener listener, DirectionType initialDirection, SecurityContext securityContext) throws EventMonitorException;

	boolean removeMonitor(String id) throws EventMonitorException;

	String getMonitorSourceType();
}
