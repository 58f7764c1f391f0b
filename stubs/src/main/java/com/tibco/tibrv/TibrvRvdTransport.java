/** Stand-in for TIBCO Rendezvous' TibrvRvdTransport: a transport on the in-process bus of its service (blank means 7500) and network; the daemon needs no socket. */
package com.tibco.tibrv;

public class TibrvRvdTransport extends TibrvTransport {
	final String m_busKey;

	public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
		String svc = service == null || service.trim().isEmpty() ? "7500" : service.trim();
		String net = network == null ? "" : network.trim();
		m_busKey = svc + "|" + net;
	}

	@Override
	TibrvRvdTransport getRvd() {
		return this;
	}
}
