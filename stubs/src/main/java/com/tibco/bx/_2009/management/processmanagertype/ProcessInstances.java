package com.tibco.bx._2009.management.processmanagertype;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM process manager's list of process instances. */
public class ProcessInstances {
	private final List<ProcessInstance> m_processInstance = new ArrayList<ProcessInstance>();

	public List<ProcessInstance> getProcessInstance() { return m_processInstance; }
}
