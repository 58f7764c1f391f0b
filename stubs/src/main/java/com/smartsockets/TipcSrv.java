/**
 * Stand-in for TIBCO SmartSockets' TipcSrv: a client connection to an RTServer stand-in in this
 * JVM. create() connects to the first running server named in "ss.server_names" (own option, else
 * the global Tut option) under the project "ss.project". Sent messages wait until flush(); the
 * server then puts a copy into the inbound queue of every connection of the same project that
 * subscribes to a subject matching the destination. next() takes from that queue and process()
 * runs the callbacks whose subject and type match.
 * Subjects are hierarchical ("/a/b"); in patterns "*" matches within one level and "..." any
 * number of levels.
 */
package com.smartsockets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class TipcSrv {

	/** Put into the inbound queue to wake a waiting next() when the connection goes. */
	private static final TipcMsg CLOSED = new TipcMsg(new TipcMt("closed", 0));
	private static final AtomicInteger m_connectionCount = new AtomicInteger();

	private final String m_id = Tut.getNode() + "_" + m_connectionCount.incrementAndGet();
	private final Map<String, String> m_options = new TreeMap<String, String>();
	private final Set<String> m_subjects = ConcurrentHashMap.newKeySet();
	private final List<TipcCb> m_processCbs = new CopyOnWriteArrayList<TipcCb>();
	private final LinkedBlockingQueue<TipcMsg> m_inbound = new LinkedBlockingQueue<TipcMsg>();
	private final List<TipcMsg> m_outbound = new ArrayList<TipcMsg>();
	private String m_username;
	private String m_password;
	private String m_project;
	private volatile RTServer m_server;
	private int m_sentCount;

	TipcSrv() {
	}

	public synchronized void setOption(String name, String value) throws TipcException {
		if (name == null || value == null) {
			throw new TipcException("option name and value must not be null");
		}
		m_options.put(name.toLowerCase(), value);
	}

	private synchronized String getOption(String name) {
		String value = m_options.get(name);
		return value != null ? value : Tut.getOption(name);
	}

	public synchronized TipcProperties getProperties() {
		return new TipcProperties(m_options);
	}

	public synchronized void setUsernamePassword(String username, String password) throws TipcException {
		m_username = username;
		m_password = password;
	}

	/** Returns false when no server named in "ss.server_names" runs or all refuse the credentials. */
	public synchronized boolean create() throws TipcException {
		if (m_server != null) {
			return true;
		}
		String names = getOption("ss.server_names");
		if (names == null) {
			return false;
		}
		for (String name : names.split(",")) {
			RTServer server = RTServer.find(name.trim());
			if (server != null) {
				m_project = getOption("ss.project");
				m_inbound.clear();
				if (server.connect(this, m_username, m_password)) {
					m_server = server;
					return true;
				}
			}
		}
		return false;
	}

	public boolean isRunning() throws TipcException {
		return m_server != null;
	}

	public synchronized void destroy() throws TipcException {
		RTServer server = m_server;
		if (server == null) {
			return;
		}
		flush();
		server.disconnect(this);
		closed();
	}

	/** The connection is gone: destroyed, or its server stopped. */
	void closed() {
		m_server = null;
		m_inbound.clear();
		m_inbound.offer(CLOSED);
	}

	String getProject() {
		return m_project;
	}

	public TipcCb addProcessCb(TipcProcessCb cb, TipcMt mt, String subject, Object arg) throws TipcException {
		if (cb == null) {
			throw new TipcException("no callback given");
		}
		TipcCb handle = new TipcCb(cb, mt, subject, arg);
		m_processCbs.add(handle);
		return handle;
	}

	public void removeProcessCb(TipcCb cb) throws TipcException {
		if (!m_processCbs.remove(cb)) {
			throw new TipcException("process callback not registered");
		}
	}

	public void setSubjectSubscribe(String subject, boolean subscribe) throws TipcException {
		if (subject == null || subject.isEmpty()) {
			throw new TipcException("no subject given");
		}
		if (subscribe) {
			if (!m_subjects.add(subject)) {
				throw new TipcAlreadySubscribedException(subject);
			}
		} else if (!m_subjects.remove(subject)) {
			throw new TipcException("not subscribed to " + subject);
		}
	}

	/**
	 * Waits up to timeout seconds (for ever when negative) for the next inbound message; null when
	 * none came in time. A thread that is interrupted, before or while it waits, gets a
	 * TipcInterruptedException, even when the connection has gone meanwhile.
	 */
	public TipcMsg next(double timeout) throws TipcException {
		if (Thread.interrupted()) {
			throw new TipcInterruptedException("interrupted while waiting for a message");
		}
		if (m_server == null) {
			throw new TipcException("not connected to an RTServer");
		}
		TipcMsg msg;
		try {
			if (timeout < 0) {
				msg = m_inbound.take();
			} else {
				msg = m_inbound.poll(Tut.cvtTimeout(timeout), TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			throw new TipcInterruptedException("interrupted while waiting for a message");
		}
		if (msg == CLOSED) {
			if (Thread.interrupted()) {
				throw new TipcInterruptedException("interrupted while waiting for a message");
			}
			throw new TipcException("connection to the RTServer closed");
		}
		return msg;
	}

	public void process(TipcMsg msg) throws TipcException {
		if (msg == null) {
			throw new TipcException("no message given");
		}
		for (TipcCb cb : m_processCbs) {
			if (cb.matches(msg)) {
				cb.m_processCb.process(msg, cb.m_arg);
			}
		}
	}

	/** Queues a copy of the message until flush(). */
	public synchronized void send(TipcMsg msg) throws TipcException {
		if (m_server == null) {
			throw new TipcException("not connected to an RTServer");
		}
		if (msg == null || msg.getDest() == null || msg.getDest().isEmpty()) {
			throw new TipcException("a message needs a destination subject");
		}
		TipcMsg copy = new TipcMsg(msg);
		copy.setMessageId(m_id + "_" + (++m_sentCount));
		m_outbound.add(copy);
	}

	public synchronized void flush() throws TipcException {
		RTServer server = m_server;
		if (server == null) {
			throw new TipcException("not connected to an RTServer");
		}
		for (TipcMsg msg : m_outbound) {
			server.route(this, msg);
		}
		m_outbound.clear();
	}

	/** Called by the server: queues a copy when a subscription matches the destination. */
	void deliver(TipcMsg msg) {
		for (String subject : m_subjects) {
			if (subjectMatches(subject, msg.getDest())) {
				TipcMsg copy = new TipcMsg(msg);
				copy.setArrivalTimestamp(System.currentTimeMillis() / 1000.0);
				m_inbound.offer(copy);
				return;
			}
		}
	}

	static boolean subjectMatches(String pattern, String subject) {
		String[] levels = pattern.split("/", -1);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < levels.length; i++) {
			if (levels[i].equals("...")) {
				regex.append(i == 0 ? "[^/]*(?:/[^/]*)*" : "(?:/[^/]*)*");
				continue;
			}
			if (i > 0) {
				regex.append('/');
			}
			String[] parts = levels[i].split("\\*", -1);
			for (int j = 0; j < parts.length; j++) {
				if (j > 0) {
					regex.append("[^/]*");
				}
				regex.append(Pattern.quote(parts[j]));
			}
		}
		return Pattern.matches(regex.toString(), subject);
	}
}
