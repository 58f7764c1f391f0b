package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's instance query answer: the page of instances and the id that ends the query. */
public class QueryProcessInstancesOutput {
	private final ProcessInstances m_processInstances = new ProcessInstances();
	private String m_pagingID;

	public ProcessInstances getProcessInstances() { return m_processInstances; }
	public String getPagingID() { return m_pagingID; }
	public void setPagingID(String pagingID) { m_pagingID = pagingID; }
}
