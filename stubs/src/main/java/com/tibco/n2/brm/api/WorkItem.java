package com.tibco.n2.brm.api;

/** Stand-in for a BPM work item: its id and version, state and header. */
public class WorkItem {
	private ManagedObjectID m_id;
	private WorkItemState m_state;
	private WorkItemHeader m_header;

	public ManagedObjectID getId() { return m_id; }
	public void setId(ManagedObjectID id) { m_id = id; }
	public WorkItemState getState() { return m_state; }
	public void setState(WorkItemState state) { m_state = state; }
	public WorkItemHeader getHeader() { return m_header; }
	public void setHeader(WorkItemHeader header) { m_header = header; }
}
