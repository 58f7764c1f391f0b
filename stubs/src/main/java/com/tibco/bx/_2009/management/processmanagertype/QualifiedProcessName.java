package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's qualified process name: module, process name and version. */
public class QualifiedProcessName {
	private String m_moduleName;
	private String m_processName;
	private String m_version;

	public String getModuleName() { return m_moduleName; }
	public void setModuleName(String moduleName) { m_moduleName = moduleName; }
	public String getProcessName() { return m_processName; }
	public void setProcessName(String processName) { m_processName = processName; }
	public String getVersion() { return m_version; }
	public void setVersion(String version) { m_version = version; }
}
