/*
 * Keeps one Host per IP address, so different names that resolve to one machine share a single
 * entry.
 */
package com.talnoro.rvdiscoverer;

import java.net.InetAddress;
import java.util.Collection;
import java.util.HashMap;

public class HostRegistry {
	private final HashMap m_hostList=new HashMap();
	
	/**
	 * Resolves the given name or address first, so the resolved IP is the key; getByName throws
	 * for an unknown host.
	 */
	public Host registerHost(String host) throws Exception {
		InetAddress addr=InetAddress.getByName(host);
		String tmp = addr.getHostAddress();
		host = addr.getHostName();
		return registerHost(tmp,host);
		
	}
	public int getTotalHosts() {
		return m_hostList.size();
	}
	public Collection getHosts() {
		// Takes values from a copy of the map, so later registrations or reset leave the returned
		// collection unchanged.
		return ((HashMap)m_hostList.clone()).values();
	}
	public void reset() {
		m_hostList.clear();
	}
	public Host registerHost(String hostIP,String hostName) {
		// The first registration for an IP wins; a later call with a different name returns the
		// existing Host and drops that name.
		Host result=(Host)m_hostList.get(hostIP);
		if (result == null) {
			result = new Host(hostName,hostIP);
			m_hostList.put(hostIP,result);
		}
		return result;
		
	}

}
