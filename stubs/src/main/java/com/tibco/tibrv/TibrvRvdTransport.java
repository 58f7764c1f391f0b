/** Stand-in for TIBCO Rendezvous' TibrvRvdTransport: a transport on the in-process bus of its service (blank means 7500) and network; the daemon needs no socket, but a running RvdDaemon on the port it names counts it as a client. */
package com.tibco.tibrv;

public class TibrvRvdTransport extends TibrvTransport {
	final String m_busKey;
	final String m_daemonPort;

	public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
		String svc = service == null || service.trim().isEmpty() ? "7500" : service.trim();
		String net = network == null ? "" : network.trim();
		m_busKey = svc + "|" + net;
		m_daemonPort = RvdDaemon.portOf(daemon);
		RvdDaemon.register(this);
	}

	@Override
	TibrvRvdTransport getRvd() {
		return this;
	}
}
