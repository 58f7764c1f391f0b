package com.tibco.bx._2009.management.processmanagertype;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM process manager's list of instance attributes. */
public class ListProcessInstanceAttributesOutput {
	private final List<InstanceAttribute> m_instanceAttribute = new ArrayList<InstanceAttribute>();

	public List<InstanceAttribute> getInstanceAttribute() { return m_instanceAttribute; }
}
