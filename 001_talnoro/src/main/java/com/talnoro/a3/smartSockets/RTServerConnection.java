/*
 * Connects to a SmartSockets RTserver through a TipcSrv and routes its incoming messages to
 * registered TransportListeners. initialise() must run first: it applies the configured server
 * names, project and credentials, opens the connection, then starts a dispatcher thread. That
 * thread processes each message, which fires the callbacks that addListener() registered per
 * subject and message type. m_listeners records each callback and subject so removeListener() can
 * undo them, and destroy() interrupts the dispatcher and tears down the connection.
 */
package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.utils.password.Password;
import com.talnoro.utils.password.UnknownAlgorithmException;
import com.talnoro.utils.throwable.GHException;
import com.smartsockets.TipcAlreadySubscribedException;
import com.smartsockets.TipcCb;
import com.smartsockets.TipcException;
import com.smartsockets.TipcInterruptedException;
import com.smartsockets.TipcMsg;
import com.smartsockets.TipcMt;
import com.smartsockets.TipcOption;
import com.smartsockets.TipcProperties;
import com.smartsockets.TipcSrv;
import com.smartsockets.TipcSvc;
import com.smartsockets.Tut;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

class RTServerConnection implements SSConnection {

	/**
	 * Loops until interrupted, taking messages one at a time and processing them here, so every
	 * listener callback runs on this thread rather than the caller's.
	 */
	class DispatcherThread implements Runnable {
		@Override
		public void run() {
			TipcMsg msg = null;

			while (true) {
				try {
					msg = m_rtServer.next(-1);
					// A null result carries nothing to dispatch, so the loop waits again.
					if (msg == null) {
						continue;
					}
					m_rtServer.process(msg);

				} catch (TipcInterruptedException ex) {
					// destroy() interrupts this thread: it ends here while waiting for a message, or
					// in the pause below after a failure.
					break;
				} catch (Throwable ex) {
					// Other failures are logged and followed by a one-second pause so a repeating
					// error does not spin the loop.
					Logger.getLogger(RTServerConnection.class.getName()).fine("Exception caught while dispatching SmartSockets messages [" + ex.getMessage() + "]");
					ex.printStackTrace();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// Restores the interrupt flag before leaving the loop.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
		}

	}
	/**
	 * Holds the callback handle and subject for one registered listener, which is what
	 * removeListener needs to undo the registration.
	 */
	class ListenerElement {

		protected String m_subject = null;
		protected TipcCb m_processListener = null;
		protected TransportListener m_callback = null;

		public ListenerElement(TipcCb p, String subject) {
			super();
			this.m_processListener = p;
			m_subject = subject;
		}

	}

	private final Map<TransportListener, ListenerElement> m_listeners;

	private Thread m_dispatchThread;

	private TipcSrv m_rtServer;

	/**
	 * Set only after create() succeeds; addListener refuses to run until then.
	 */
	private boolean m_initialisationComplete;

	private final String m_transportID;

	private final SSConfig m_config;

	public RTServerConnection(SSConfig config, String transportID) {
		super();
		m_listeners = new HashMap<TransportListener, ListenerElement>();
		m_dispatchThread = null;
		m_rtServer = null;
		m_initialisationComplete = false;
		this.m_transportID = transportID;
		this.m_config = config;
	}

	@Override
	public boolean isConnected() {
		try {
			return m_rtServer.isRunning();
		} catch (TipcException ex) {
			return false;
		}
	}

	@Override
	public void addListener(TransportListener listener, String subject, String msgType, MessageFormatter formatter) throws GHException {
		if (!m_initialisationComplete) {
			throw new GHException("Transport initialisation not complete");
		}

		try {

			// An empty msgType becomes a null message type, so the callback gets messages of every
			// type on that subject.
			TipcMt mt = StringUtils.isEmpty(msgType) ? null : TipcSvc.lookupMt(msgType);

			SSMessageListener lsnr = new SSMessageListener(listener, this.m_transportID);

			TipcCb processL = m_rtServer.addProcessCb(lsnr, mt, subject, null);
			// If subscribing fails, the callback just added is removed again so no callback is
			// left registered without its subscription.
			try {
				m_rtServer.setSubjectSubscribe(subject, true);
			} catch (TipcException ex1) {
				m_rtServer.removeProcessCb(processL);
				throw ex1;
			}
			// Recorded only once both the callback and the subscription are in place.
			m_listeners.put(listener, new ListenerElement(processL, subject));

		} catch (TipcAlreadySubscribedException ex0) {
			throw new GHException("Can't start listener for " + ex0.getMessage() + " as it is already subscribed to on this transport.");
		} catch (TipcException ex) {
			throw new GHException("Can't start listener [" + ex.getMessage() + "]");
		}
	}

	@Override
	public void destroy() {

		// Signals the dispatcher to stop; a failure to destroy the connection is only logged so
		// shutdown still completes.
		if (m_dispatchThread != null) {
			m_dispatchThread.interrupt();
		}

		if (m_rtServer != null) {
			try {
				m_rtServer.destroy();
			} catch (TipcException e) {
				Logger.getLogger(RTServerConnection.class.getName()).fine(" Can't destroy connection [" + e.getMessage() + "]");
			}
		}

	}

	@Override
	public void initialise() throws GHException {
		if (m_rtServer != null) {
			throw new GHException("Attempting to initialise the RTServer connection whilst it is already active.");
		}

		try {

			if (StringUtils.isNotEmpty(m_config.getServerName())) {
				// Host names are IDN-encoded and set as a global option before createSrv() builds
				// the connection object.
				Tut.setOption("ss.server_names", SSIDNHelper.encodeHostsWithinServerNames(m_config.getServerName()));

			}

			m_rtServer = TipcSvc.createSrv();
			m_rtServer.setOption("ss.project", m_config.getProject());
			// Credentials are applied only when both are non-empty; the stored password goes
			// through Password, whose UnknownAlgorithmException becomes a GHException below.
			if (StringUtils.isNotEmpty(m_config.getUsername()) && StringUtils.isNotEmpty(m_config.getPassword())) {
				m_rtServer.setUsernamePassword(m_config.getUsername(), new Password(m_config.getPassword()).getPassword());
			}

			if (!m_rtServer.create()) {
				throw new GHException("Cannot create connection to RTServer, check that the process is running and accepting connections.");
			}

			// Marked complete before the dispatcher starts, so listeners can be added as soon as
			// this method returns.
			m_initialisationComplete = true;

			// now create a thread to dispatch the messages to the listeners
			m_dispatchThread = new Thread(new DispatcherThread(), "RTServer dispatcher");
			m_dispatchThread.start();

		} catch (TipcException e) {
			throw new GHException("Cannot create connection " + e.getMessage());
		} catch (UnknownAlgorithmException e) {
			throw new GHException("Cannot create connection " + e.getMessage());
		}

	}

	@Override
	public void removeListener(TransportListener listener) {
		// Removing the entry first makes a repeat call for the same listener do nothing;
		// unregistering errors are ignored.
		ListenerElement le = m_listeners.remove(listener);
		if (le != null) {
			try {
				m_rtServer.removeProcessCb(le.m_processListener);
				m_rtServer.setSubjectSubscribe(le.m_subject, false);
			} catch (TipcException e) {
			}
		}

	}

	@Override
	public void send(TipcMsg msg) throws TipcException {
		m_rtServer.send(msg);
		m_rtServer.flush();

	}

	@Override
	public int getListenerCount() {
		return this.m_listeners.size();
	}

	@Override
	public String getDebugInfo() {

		// Global options are added first and the connection's own second, so a name present in
		// both shows the connection's value; the TreeMap orders lines by name, e.g. ss.project
		// before ss.server_names.
		Map<String, String> options = new TreeMap<String, String>();
		StringBuilder sb = new StringBuilder();
		TipcProperties x = Tut.getProperties();
		Enumeration<TipcOption> e = x.elements();
		while (e.hasMoreElements()) {
			TipcOption o = e.nextElement();
			options.put(o.getName(), o.getValueStr());
		}
		if (m_rtServer != null) {
			e = m_rtServer.getProperties().elements();
			while (e.hasMoreElements()) {
				TipcOption o = e.nextElement();
				options.put(o.getName(), o.getValueStr());
			}
		}

		Set<Entry<String, String>> opts = options.entrySet();
		for (Entry<String, String> option : opts) {
			sb.append(option.getKey() + " : " + option.getValue() + "\n");
		}

		return sb.toString();
	}
}
