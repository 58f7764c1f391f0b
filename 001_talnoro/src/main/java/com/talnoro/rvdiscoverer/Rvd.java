/*
 * Represents a daemon on a host, holding its HTTP address, client port and the services found on
 * it. Constructing one registers it with its Host, and addService both records a service and
 * queues it on that host.
 */
package com.talnoro.rvdiscoverer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public class Rvd {
	private Host m_host;
	private ArrayList m_services=new ArrayList();
	private URL m_httpAddr;
	private String m_clientPort;

	public Rvd(Host host,String httpAddr,String clientPort) throws MalformedURLException {
		m_host=host;
		// The URL is parsed before the host is told about this object, so a malformed address
		// throws and leaves the host unchanged.
		m_httpAddr=new URL(httpAddr);
		m_host.addRvd(this);
		m_clientPort=clientPort;
	}
	
	public Host getHost() {
		return m_host;
	}
	public String getClientPort() {
		return m_clientPort;
	}
	public String getHttpPort() {
		// getPort gives -1 when the URL has no explicit port, so this returns "-1".
		return String.valueOf(m_httpAddr.getPort());
	}
	public void addService(ServiceDesc svc) {
		m_services.add(svc);	
		m_host.queueService(svc);
	}

	public Collection getAllServices() {
		// Returns the live list, so callers see services added later.
		return m_services;
	}
}
