/*
 * Holds one transport's network tag, host, port and UDP flag, all set only in the constructor,
 * with helpers that format them as text.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

public class TransportDetails {
		
	private boolean	m_isUDP;
	private String	m_host;
	private String	m_networkTag;
	private int 	m_port;

	public TransportDetails(String networkTag, String host, int port, boolean isUDP) {
		m_networkTag = networkTag;
		m_host = host;
		m_port = port;
		m_isUDP = isUDP;		
	}
	
	public String getNetworkTag() {
		return m_networkTag;
	}
	
	public String getHost() {
		return m_host;
	}
	
	public int getPort() {
		return m_port;
	}
	
	public boolean isUDP() {
		return m_isUDP;
	}
	
	/**
	 * Joins host and port with a slash, so host "h" and port 7500 give "h/7500". toString wraps
	 * the tag and this address in brackets.
	 */
	public String getAddress() {
		return m_host + "/" + m_port;
	}
	
	@Override
	public String toString() {
		return "[" + getNetworkTag() + ", " + getAddress() + "]";		
	}
}
