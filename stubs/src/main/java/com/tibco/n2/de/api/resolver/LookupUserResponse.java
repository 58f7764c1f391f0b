package com.tibco.n2.de.api.resolver;

import com.tibco.n2.de.api.XmlEntityDetail;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the BPM directory's user look-up answer: how many matched, and their details when asked for. */
public class LookupUserResponse {
	private int m_userCount;
	private final List<XmlEntityDetail> m_detail = new ArrayList<XmlEntityDetail>();

	public int getUserCount() { return m_userCount; }
	public void setUserCount(int userCount) { m_userCount = userCount; }
	public List<XmlEntityDetail> getDetail() { return m_detail; }
}
