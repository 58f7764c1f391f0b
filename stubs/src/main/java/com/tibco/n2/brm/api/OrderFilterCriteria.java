package com.tibco.n2.brm.api;

/** Stand-in for the BPM work list filter (e.g. "id=42", "state=OFFERED OR state=ALLOCATED") and order (e.g. "id DESC"). */
public class OrderFilterCriteria {
	private String m_filter;
	private String m_order;

	public String getFilter() { return m_filter; }
	public void setFilter(String filter) { m_filter = filter; }
	public String getOrder() { return m_order; }
	public void setOrder(String order) { m_order = order; }
}
