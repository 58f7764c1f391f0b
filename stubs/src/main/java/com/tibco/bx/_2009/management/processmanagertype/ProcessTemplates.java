package com.tibco.bx._2009.management.processmanagertype;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM process manager's list of process templates. */
public class ProcessTemplates {
	private final List<ProcessTemplate> m_processTemplate = new ArrayList<ProcessTemplate>();

	public List<ProcessTemplate> getProcessTemplate() { return m_processTemplate; }
}
