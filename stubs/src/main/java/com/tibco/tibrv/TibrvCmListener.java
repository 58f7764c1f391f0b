/** Stand-in for TIBCO Rendezvous' TibrvCmListener: a listener on a certified (or distributed-queue) transport; a queue transport's members share each message. */
package com.tibco.tibrv;

public class TibrvCmListener extends TibrvListener {
	public TibrvCmListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvCmTransport transport, String subject, Object closure) throws TibrvException {
		super(queue, callback, transport, subject, closure);
	}
}
