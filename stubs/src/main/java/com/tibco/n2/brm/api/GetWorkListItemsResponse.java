package com.tibco.n2.brm.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM work list answer: how many items matched, and the first of them. */
public class GetWorkListItemsResponse {
	private long m_totalItems;
	private final List<WorkItem> m_workItems = new ArrayList<WorkItem>();

	public long getTotalItems() { return m_totalItems; }
	public void setTotalItems(long totalItems) { m_totalItems = totalItems; }
	public List<WorkItem> getWorkItems() { return m_workItems; }
}
