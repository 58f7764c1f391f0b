package com.talnoro.ghTester.domainmodel.utils;

import java.util.Map;

/**
 * Stand-in for the host tool's logical component of the domain model: an item with monitors.
 */
public interface LogicalComponent {

	Map<String, MonitorableResource> getMonitors();

	void setMonitors(Map<String, MonitorableResource> monitors);
}
