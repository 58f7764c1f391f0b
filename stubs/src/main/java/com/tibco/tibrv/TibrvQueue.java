/**
 * Stand-in for TIBCO Rendezvous' TibrvQueue: a FIFO of (listener, message) events that the bus fills;
 * dispatch/timedDispatch/poll hand the next event to its listener's callback in the calling thread.
 */
package com.tibco.tibrv;

import java.util.LinkedList;

public class TibrvQueue {
	private record Event(TibrvListener listener, TibrvMsg msg) {
	}

	private final LinkedList<Event> m_events = new LinkedList<Event>();
	private boolean m_valid = true;

	public TibrvQueue() {
	}

	/** Waits for the next event and dispatches it. */
	public void dispatch() throws TibrvException, InterruptedException {
		timedDispatch(-1);
	}

	/** Dispatches one event if one is waiting; true if it did. */
	public boolean poll() throws TibrvException {
		try {
			return timedDispatch(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/**
	 * Waits up to timeout seconds (forever if negative) for an event and dispatches it; false if none
	 * came. Throws TibrvException once the queue is destroyed.
	 */
	public boolean timedDispatch(double timeout) throws TibrvException, InterruptedException {
		long deadline = System.currentTimeMillis() + (long) (timeout * 1000);
		Event event;
		synchronized (this) {
			while (true) {
				if (!m_valid) {
					throw new TibrvException("Queue has been destroyed");
				}
				if (!m_events.isEmpty()) {
					event = m_events.removeFirst();
					break;
				}
				long left = deadline - System.currentTimeMillis();
				if (timeout >= 0 && left <= 0) {
					return false;
				}
				wait(timeout < 0 ? 0 : left);
			}
		}
		event.listener().deliver(event.msg());
		return true;
	}

	/** Discards the waiting events and wakes any dispatching thread, which then fails. */
	public synchronized void destroy() {
		m_valid = false;
		m_events.clear();
		notifyAll();
	}

	synchronized void post(TibrvListener listener, TibrvMsg msg) {
		if (m_valid) {
			m_events.add(new Event(listener, msg));
			notifyAll();
		}
	}

	synchronized void purge(TibrvListener listener) {
		m_events.removeIf(e -> e.listener() == listener);
	}
}
