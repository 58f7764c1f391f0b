package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's request for one data field of a process instance. */
public class GetParameterValueInput {
	private String m_processID;
	private String m_parameterName;

	public String getProcessID() { return m_processID; }
	public void setProcessID(String processID) { m_processID = processID; }
	public String getParameterName() { return m_parameterName; }
	public void setParameterName(String parameterName) { m_parameterName = parameterName; }
}
