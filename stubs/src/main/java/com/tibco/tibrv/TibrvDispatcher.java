/** Stand-in for TIBCO Rendezvous' TibrvDispatcher: a daemon thread, started by the constructor, that dispatches a queue until interrupted or the queue is destroyed. */
package com.tibco.tibrv;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TibrvDispatcher extends Thread {
	private static final Logger LOG = Logger.getLogger(TibrvDispatcher.class.getName());
	private final TibrvQueue m_queue;

	public TibrvDispatcher(TibrvQueue queue) {
		super("TibrvDispatcher");
		m_queue = queue;
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				m_queue.dispatch();
			} catch (InterruptedException | TibrvException e) {
				return;
			} catch (RuntimeException e) {
				// A failing callback does not stop the dispatching of later messages.
				LOG.log(Level.WARNING, "Message callback failed", e);
			}
		}
	}
}
