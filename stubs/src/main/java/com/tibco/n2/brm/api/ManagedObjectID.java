package com.tibco.n2.brm.api;

/** Stand-in for a BPM work item id: the id and the version the caller last saw. */
public class ManagedObjectID {
	private long m_id;
	private int m_version;

	public long getId() { return m_id; }
	public void setId(long id) { m_id = id; }
	public int getVersion() { return m_version; }
	public void setVersion(int version) { m_version = version; }
}
