/** Stand-in for the TIBCO AE SDK's MHostInfo: the name and state an application reports about itself. */
package com.tibco.sdk;

public class MHostInfo {
	private String m_appName;
	private MUserApplicationState m_appState;

	public MHostInfo(MApp app) {
	}

	public void setAppName(String appName) {
		m_appName = appName;
	}

	public void setAppState(MUserApplicationState appState) {
		m_appState = appState;
	}

	@Override
	public String toString() {
		return m_appName + " (" + m_appState + ")";
	}
}
