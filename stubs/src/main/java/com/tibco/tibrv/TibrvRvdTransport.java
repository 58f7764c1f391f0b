/** Stand-in for TIBCO Rendezvous' TibrvRvdTransport: a transport on the in-process bus of its service (blank means 7500) and network; the daemon needs no socket: it names the host the messages leave from (for TibrvTransport's taps), and a running RvdDaemon on the port it names counts it as a client. */
package com.tibco.tibrv;

public class TibrvRvdTransport extends TibrvTransport {
	final String m_busKey;
	final String m_service;
	final String m_network;
	final String m_daemon;
	final String m_daemonPort;

	public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
		m_service = service == null || service.trim().isEmpty() ? "7500" : service.trim();
		m_network = network == null ? "" : network.trim();
		m_daemon = daemon == null ? "" : daemon.trim();
		m_busKey = m_service + "|" + m_network;
		m_daemonPort = RvdDaemon.portOf(daemon);
		RvdDaemon.register(this);
	}

	@Override
	TibrvRvdTransport getRvd() {
		return this;
	}
}
