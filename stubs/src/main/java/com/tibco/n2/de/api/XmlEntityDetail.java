package com.tibco.n2.de.api;

/** Stand-in for a BPM directory entry's detail: its guid. */
public class XmlEntityDetail {
	private String m_guid;

	public String getGuid() { return m_guid; }
	public void setGuid(String guid) { m_guid = guid; }
}
