/**
 * Stand-in for the TIBCO AE SDK's MAppProperties: what an application is started from, chiefly the
 * repository URL (a local repository, e.g. "/cache/s1.dat:userName=u") and the configuration URL
 * (the adapter's node in it), plus named properties.
 */
package com.tibco.sdk;

import java.util.HashMap;
import java.util.Map;

public class MAppProperties {
	final String m_appName;
	final String m_configURL;
	final String m_repoURL;
	private final Map<String, String> m_properties = new HashMap<String, String>();

	public MAppProperties(String appName, String version, String lceURL, String configURL, String repoURL, String[] args) {
		m_appName = appName;
		m_configURL = configURL;
		m_repoURL = repoURL;
	}

	public void set(String name, String value) {
		m_properties.put(name, value);
	}
}
