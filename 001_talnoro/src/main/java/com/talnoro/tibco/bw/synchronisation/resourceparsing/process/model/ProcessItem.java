/*
 * Holds the name, type, resource type and configuration shared by process activities and groups,
 * and links each item to its enclosing group so nested names can be built.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

public abstract class ProcessItem {

	private String m_name;
	private String m_type;
	private String m_resourceType;
	private ProcessItemConfiguration m_config = new ProcessItemConfiguration(); 
	private final ProcessItem parent;

	public ProcessItem() {
		this(null);
	}
	
	public ProcessItem(ProcessItem parent) {
		this.parent = parent;
	}
	
	public ProcessItem getGroup() {
		return parent;
	}
	
	public String getName() { return m_name; }
	
	/**
	 * Walks up the group chain, prepending each group name with a slash, so activity X in group G2
	 * inside group G1 gives G1/G2/X.
	 */
	public String getNestedName() {
		ProcessItem activity = this;
		StringBuilder sb = new StringBuilder(activity.getName());
		while ((activity=activity.getGroup()) != null) {
			sb.insert(0, '/').insert(0, activity.getName());
		}
		return sb.toString();	
	}

	/**
	 * Names are stored trimmed; null stays null.
	 */
	public void setName(String name) {
		if (name != null) {
			name = name.trim();
		}
		m_name = name;
	}

	public String getType() { return m_type; }
	public void setType(String type) { m_type = type; }

	public String getResourceType() { return m_resourceType; }
	public void setResourceType(String type) { m_resourceType = type; }
	
	/**
	 * Returns the held configuration object itself, so changes made through it, as the process
	 * parser makes, land directly on this item.
	 */
	public ProcessItemConfiguration saveState() {
		return m_config;
	}
	
	public void restoreState(ProcessItemConfiguration config) {
		m_config = config;
	}
}
