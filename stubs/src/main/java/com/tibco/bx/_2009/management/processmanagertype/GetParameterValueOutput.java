package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's answer holding one data field's value. */
public class GetParameterValueOutput {
	private Object m_parameterValue;

	public Object getParameterValue() { return m_parameterValue; }
	public void setParameterValue(Object parameterValue) { m_parameterValue = parameterValue; }
}
