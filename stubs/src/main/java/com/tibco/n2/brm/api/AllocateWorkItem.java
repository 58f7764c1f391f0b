package com.tibco.n2.brm.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM allocate request: a ManagedObjectID followed by the guid of the resource to allocate to. */
public class AllocateWorkItem {
	private final List<Object> m_workItemIDAndResource = new ArrayList<Object>();

	public List<Object> getWorkItemIDAndResource() { return m_workItemIDAndResource; }
}
