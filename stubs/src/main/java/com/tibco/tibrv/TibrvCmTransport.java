/** Stand-in for TIBCO Rendezvous' TibrvCmTransport: a certified transport over an rvd transport; it sends and delivers as the rvd transport does (no ledger). */
package com.tibco.tibrv;

public class TibrvCmTransport extends TibrvTransport {
	private final TibrvRvdTransport m_rvd;

	public TibrvCmTransport(TibrvRvdTransport transport, String cmName, boolean requestOld, String ledgerName, boolean syncLedger, String relayAgent) throws TibrvException {
		if (transport == null || !transport.isValid()) {
			throw new TibrvException("A certified transport needs a valid rvd transport");
		}
		m_rvd = transport;
	}

	@Override
	TibrvRvdTransport getRvd() {
		return m_rvd;
	}
}
