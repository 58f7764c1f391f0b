package com.tibco.n2.brm.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM allocate answer: the allocated work item. */
public class AllocateWorkItemResponse {
	private final List<WorkItem> m_workItem = new ArrayList<WorkItem>();

	public List<WorkItem> getWorkItem() { return m_workItem; }
}
