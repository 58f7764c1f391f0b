package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's process template. */
public class ProcessTemplate {
	private BasicTemplate m_basicTemplate;

	public BasicTemplate getBasicTemplate() { return m_basicTemplate; }
	public void setBasicTemplate(BasicTemplate basicTemplate) { m_basicTemplate = basicTemplate; }
}
