/**
 * Stand-in for TIBCO Rendezvous' TibrvTransport: holds the in-process subject bus. Every rvd transport
 * with the same service and network joins one bus; a message sent on it is copied onto the queue of each
 * listener whose subject matches, except that an _INBOX subject reaches only the transport that made
 * it, and the listeners of a distributed queue (TibrvCmQueueTransport) with one name get each message
 * once between them. Taps (a hook of this stand-in, not of TIBCO's API) are told of every message sent.
 */
package com.tibco.tibrv;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public abstract class TibrvTransport {
	private static final String INBOX = "_INBOX.";
	/** Listeners of each bus, keyed by service and network. */
	private static final Map<String, List<TibrvListener>> BUSES = new HashMap<String, List<TibrvListener>>();
	/** Number of messages handed out per distributed queue, keyed by bus and queue name. */
	private static final Map<String, Integer> QUEUE_TURNS = new HashMap<String, Integer>();
	private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
	private static final String HOST_HEX = X_hostHex();
	private static final List<Tap> TAPS = new CopyOnWriteArrayList<Tap>();

	/** Sees every message sent on any bus, as a network monitor would (e.g. the rvtrace agent stand-in). */
	public interface Tap {
		/** service, network and daemon are those of the sending rvd transport; msg must not be changed. */
		void onSend(String service, String network, String daemon, String subject, TibrvMsg msg);
	}

	public static void addTap(Tap tap) {
		TAPS.add(tap);
	}

	public static void removeTap(Tap tap) {
		TAPS.remove(tap);
	}

	final String m_inboxPrefix = INBOX + HOST_HEX + "." + Long.toHexString(SERIAL.getAndIncrement()) + ".";
	private final AtomicLong m_inboxCount = new AtomicLong();
	private volatile boolean m_valid = true;

	/** The rvd transport whose bus and inboxes this transport uses. */
	abstract TibrvRvdTransport getRvd();

	String getBusKey() {
		return getRvd().m_busKey;
	}

	boolean isValid() {
		return m_valid && (getRvd() == this || getRvd().isValid());
	}

	/** A new subject that only this transport's listeners receive. */
	public String createInbox() throws TibrvException {
		X_checkValid();
		return getRvd().m_inboxPrefix + Long.toHexString(m_inboxCount.incrementAndGet());
	}

	public void send(TibrvMsg msg) throws TibrvException {
		X_publish(msg, msg.getSendSubject(), msg.getReplySubject());
	}

	/** Sends msg to the reply subject of request. */
	public void sendReply(TibrvMsg reply, TibrvMsg request) throws TibrvException {
		if (request.getReplySubject() == null) {
			throw new TibrvException("The request has no reply subject");
		}
		X_publish(reply, request.getReplySubject(), reply.getReplySubject());
	}

	/**
	 * Sends request with a new inbox as reply subject and waits up to timeout seconds (forever if
	 * negative) for the reply; null if none came.
	 */
	public TibrvMsg sendRequest(TibrvMsg request, double timeout) throws TibrvException {
		TibrvQueue queue = new TibrvQueue();
		TibrvMsg[] reply = new TibrvMsg[1];
		TibrvListener listener = new TibrvListener(queue, (l, m) -> reply[0] = m, this, createInbox(), null);
		try {
			X_publish(request, request.getSendSubject(), listener.getSubject());
			queue.timedDispatch(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			listener.destroy();
			queue.destroy();
		}
		return reply[0];
	}

	/** Stops the transport and every listener on it (and, for an rvd transport, on transports built on it). */
	public void destroy() {
		m_valid = false;
		List<TibrvListener> dropped = new ArrayList<TibrvListener>();
		synchronized (BUSES) {
			for (TibrvListener listener : BUSES.getOrDefault(getBusKey(), new ArrayList<TibrvListener>())) {
				TibrvTransport transport = listener.getTransport();
				if (transport == this || transport.getRvd() == this) {
					dropped.add(listener);
				}
			}
		}
		for (TibrvListener listener : dropped) {
			listener.destroy();
		}
	}

	static void subscribe(TibrvListener listener) throws TibrvException {
		listener.getTransport().X_checkValid();
		synchronized (BUSES) {
			BUSES.computeIfAbsent(listener.getTransport().getBusKey(), k -> new ArrayList<TibrvListener>()).add(listener);
		}
	}

	static void unsubscribe(TibrvListener listener) {
		synchronized (BUSES) {
			List<TibrvListener> bus = BUSES.get(listener.getTransport().getBusKey());
			if (bus != null) {
				bus.remove(listener);
			}
		}
	}

	/** True if subject falls under pattern: '*' matches one element, a final '>' one or more. */
	static boolean matches(String pattern, String subject) {
		String[] want = pattern.split("\\.", -1);
		String[] got = subject.split("\\.", -1);
		for (int i = 0; i < want.length; i++) {
			if (want[i].equals(">") && i == want.length - 1) {
				return got.length > i;
			}
			if (i >= got.length || !(want[i].equals("*") || want[i].equals(got[i]))) {
				return false;
			}
		}
		return want.length == got.length;
	}

	private void X_publish(TibrvMsg msg, String subject, String replySubject) throws TibrvException {
		X_checkValid();
		TibrvMsg.checkSubject(subject, false);
		TibrvRvdTransport rvd = getRvd();
		for (Tap tap : TAPS) {
			tap.onSend(rvd.m_service, rvd.m_network, rvd.m_daemon, subject, msg);
		}
		List<TibrvListener> targets = new ArrayList<TibrvListener>();
		Map<String, List<TibrvListener>> queues = new LinkedHashMap<String, List<TibrvListener>>();
		synchronized (BUSES) {
			for (TibrvListener listener : BUSES.getOrDefault(getBusKey(), new ArrayList<TibrvListener>())) {
				TibrvTransport transport = listener.getTransport();
				if (!matches(listener.getSubject(), subject)
						|| (subject.startsWith(INBOX) && !subject.startsWith(transport.getRvd().m_inboxPrefix))) {
					continue;
				}
				if (transport instanceof TibrvCmQueueTransport) {
					queues.computeIfAbsent(((TibrvCmQueueTransport) transport).m_name, k -> new ArrayList<TibrvListener>()).add(listener);
				} else {
					targets.add(listener);
				}
			}
			for (Map.Entry<String, List<TibrvListener>> queue : queues.entrySet()) {
				targets.add(X_pickWorker(queue.getKey(), queue.getValue()));
			}
		}
		for (TibrvListener listener : targets) {
			listener.post(msg.copy(subject, replySubject));
		}
		RvdDaemon.count(getRvd(), targets, msg);
	}

	/** Hands msg, an advisory of this transport's own library, to the listeners on this transport (or built on it) whose subject matches. */
	void postLocal(TibrvMsg msg) {
		List<TibrvListener> targets = new ArrayList<TibrvListener>();
		synchronized (BUSES) {
			for (TibrvListener listener : BUSES.getOrDefault(getBusKey(), new ArrayList<TibrvListener>())) {
				TibrvTransport transport = listener.getTransport();
				if ((transport == this || transport.getRvd() == this) && matches(listener.getSubject(), msg.getSendSubject())) {
					targets.add(listener);
				}
			}
		}
		for (TibrvListener listener : targets) {
			listener.post(msg.copy(msg.getSendSubject(), null));
		}
	}

	/** Takes turns among the members with the highest worker weight. */
	private TibrvListener X_pickWorker(String queueName, List<TibrvListener> members) {
		int weight = Integer.MIN_VALUE;
		List<TibrvListener> best = new ArrayList<TibrvListener>();
		for (TibrvListener member : members) {
			int w = ((TibrvCmQueueTransport) member.getTransport()).m_workerWeight;
			if (w > weight) {
				weight = w;
				best.clear();
			}
			if (w == weight) {
				best.add(member);
			}
		}
		String key = getBusKey() + "|" + queueName;
		int turn = QUEUE_TURNS.getOrDefault(key, 0);
		QUEUE_TURNS.put(key, turn + 1);
		return best.get(turn % best.size());
	}

	private void X_checkValid() throws TibrvException {
		if (!isValid()) {
			throw new TibrvException("Transport has been destroyed");
		}
	}

	private static String X_hostHex() {
		byte[] address;
		try {
			address = InetAddress.getLocalHost().getAddress();
		} catch (UnknownHostException e) {
			address = InetAddress.getLoopbackAddress().getAddress();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : address) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
