package com.tibco.n2.brm.api;

/** Stand-in for a BPM work item's context: process name, process instance id and activity name. */
public class ItemContext {
	private String m_appName;
	private String m_appInstance;
	private String m_activityName;

	public String getAppName() { return m_appName; }
	public void setAppName(String appName) { m_appName = appName; }
	public String getAppInstance() { return m_appInstance; }
	public void setAppInstance(String appInstance) { m_appInstance = appInstance; }
	public String getActivityName() { return m_activityName; }
	public void setActivityName(String activityName) { m_activityName = activityName; }
}
