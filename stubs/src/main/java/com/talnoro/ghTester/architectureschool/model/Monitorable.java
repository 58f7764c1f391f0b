package com.talnoro.ghTester.architectureschool.model;

import java.util.Map;

import com.talnoro.ghTester.domainmodel.utils.MonitorableResource;

/**
 * Stand-in for the host tool's logical item that monitors can watch: its monitors by ID.
 */
public interface Monitorable {

	Map<String, MonitorableResource> getMonitors();

	void setMonitors(Map<String, MonitorableResource> monitors);
}
