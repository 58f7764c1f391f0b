/**
 * Stand-in for TIBCO Rendezvous' TibrvListener: subscribes a callback to a subject ('*' matches one
 * element, '>' the remaining ones) on a transport's bus; matching messages are queued on its queue.
 */
package com.tibco.tibrv;

public class TibrvListener {
	private final TibrvQueue m_queue;
	private final TibrvMsgCallback m_callback;
	private final TibrvTransport m_transport;
	private final String m_subject;
	private volatile boolean m_valid = true;

	public TibrvListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvTransport transport, String subject, Object closure) throws TibrvException {
		if (queue == null || callback == null || transport == null) {
			throw new TibrvException("Listener needs a queue, a callback and a transport");
		}
		TibrvMsg.checkSubject(subject, true);
		m_queue = queue;
		m_callback = callback;
		m_transport = transport;
		m_subject = subject;
		TibrvTransport.subscribe(this);
	}

	public String getSubject() {
		return m_subject;
	}

	public TibrvTransport getTransport() {
		return m_transport;
	}

	/** Stops the subscription; messages still queued for it are dropped. */
	public void destroy() {
		if (m_valid) {
			m_valid = false;
			TibrvTransport.unsubscribe(this);
			m_queue.purge(this);
		}
	}

	void post(TibrvMsg msg) {
		m_queue.post(this, msg);
	}

	void deliver(TibrvMsg msg) {
		if (m_valid && m_transport instanceof TibrvCmQueueTransport) {
			((TibrvCmQueueTransport) m_transport).work(this, m_callback, msg);
		} else if (m_valid) {
			m_callback.onMsg(this, msg);
		}
	}
}
