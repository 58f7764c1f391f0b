package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's instance attribute: name and type label. */
public class InstanceAttribute {
	private String m_name;
	private String m_type;

	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public String getType() { return m_type; }
	public void setType(String type) { m_type = type; }
}
