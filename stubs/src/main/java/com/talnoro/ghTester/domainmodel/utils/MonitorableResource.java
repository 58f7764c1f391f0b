package com.talnoro.ghTester.domainmodel.utils;

/**
 * Stand-in for the host tool's monitor a logical item can have: the ID of the resource that is
 * monitored.
 */
public class MonitorableResource {

	private final String m_resourceID;

	public MonitorableResource(String resourceID) {
		m_resourceID = resourceID;
	}

	public String getResourceID() {
		return m_resourceID;
	}
}
