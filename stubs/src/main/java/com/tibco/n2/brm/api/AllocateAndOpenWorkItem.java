package com.tibco.n2.brm.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM allocate-and-open request: a ManagedObjectID followed by the guid of the resource to allocate to. */
public class AllocateAndOpenWorkItem {
	private final List<Object> m_workItemIDAndResource = new ArrayList<Object>();

	public List<Object> getWorkItemIDAndResource() { return m_workItemIDAndResource; }
}
