package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

/**
 * A transition of a BW process: the names of the activity it leaves and the activity it leads to,
 * as the process XML gives them (untrimmed).
 */
public class Transition {
	private String m_from;
	private String m_to;

	public String getFrom() { return m_from; }
	public void setFrom(String from) { m_from = from; }

	public String getTo() { return m_to; }
	public void setTo(String to) { m_to = to; }
}
