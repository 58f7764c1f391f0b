package com.tibco.n2.brm.api;

/** Stand-in for the states of a BPM work item. */
public enum WorkItemState {
	OFFERED, ALLOCATED, OPENED, SUSPENDED
}
