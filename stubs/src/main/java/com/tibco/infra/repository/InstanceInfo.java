/**
 * Stand-in for the TIBCO repository API's InstanceInfo: the named properties of a repository
 * instance (displayName, instanceName, version, ...), kept in the order they were set. A client's
 * instance info is read from its vcrepo.dat or .dat file and written back by commit().
 */
package com.tibco.infra.repository;

import java.util.LinkedHashMap;
import java.util.Map;

public class InstanceInfo {
	final Map<String, String> m_properties = new LinkedHashMap<>();

	public InstanceInfo() {
	}

	public String getProperty(String name) {
		return m_properties.get(name);
	}

	/**
	 * A null value removes the property.
	 */
	public void setProperty(String name, String value) {
		if (value == null) {
			m_properties.remove(name);
		} else {
			m_properties.put(name, value);
		}
	}
}
