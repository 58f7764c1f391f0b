/*
 * Holds an item's configuration as a mutable map from key to text value, filled while a process is
 * parsed.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

import java.util.HashMap;
import java.util.Map;

public class ProcessItemConfiguration {
	public static final String NAME_DELIM = "/";

	private final Map<String, String> m_configurationDetails = new HashMap<String, String>();
	
	public Map<String, String> getConfigurationDetails() {
		return m_configurationDetails;
	}
}
