package com.tibco.n2.de.api.resolver;

/** Stand-in for the BPM directory's look-up of users by login name. */
public class LookupUser {
	private String m_name;
	private boolean m_getDetail;

	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public boolean isGetDetail() { return m_getDetail; }
	public void setGetDetail(boolean getDetail) { m_getDetail = getDetail; }
}
