package com.tibco.n2.brm.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM allocate-and-open answer: the opened work item. */
public class AllocateAndOpenWorkItemResponse {
	private final List<WorkItem> m_workItem = new ArrayList<WorkItem>();

	public List<WorkItem> getWorkItem() { return m_workItem; }
}
