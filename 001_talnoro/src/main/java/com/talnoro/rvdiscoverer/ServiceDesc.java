/*
 * Describes one service on a network, optionally tied to an Rvd and to a Discoverer that owns
 * listeners. createListener stamps an expiry 95 seconds ahead once and asks the discoverer to
 * listen, and later checkListener calls tell the discoverer to stop once that time has passed. The
 * four-argument constructor leaves the discoverer null, so the listener methods need the full
 * constructor.
 */
package com.talnoro.rvdiscoverer;

import com.talnoro.tibco.nls.GHMessages;

import java.text.MessageFormat;

public class ServiceDesc {
	/**
	 * Listener lifetime in milliseconds, 95 seconds.
	 */
	public static final long LISTENER_LIFE_TIME = 95*1000;

	private final String m_service;
	private final String m_network;
	private final String m_daemon;
	private final String m_sourceNetwork;
	private final Rvd m_rvd;

	/**
	 * Zero means no listener was ever created; otherwise it is an absolute time in milliseconds.
	 */
	private long m_listenerExpires = 0;
	private final Discoverer m_discoverer;
	
	public ServiceDesc(final Discoverer discoverer, final Rvd rvd, final String service, final String network, final String daemon, final String sourceNetwork) {
		m_service = service;
		m_network = network;
		m_daemon = daemon;
		m_sourceNetwork = sourceNetwork;
		m_rvd = rvd;
		m_discoverer = discoverer;
		// Adds this to the Rvd's list and queues it on the Rvd's host.
		if (m_rvd != null)
			m_rvd.addService(this);
	}

	public ServiceDesc(final String service, final String network, final String daemon, final String sourceNetwork) {
		this(null, null, service, network, daemon, sourceNetwork);
	}

	public Rvd getRVD() {
		return m_rvd;
	}

	public String getService() {
		return m_service;
	}

	public String getNetwork() {
		return m_network;
	}

	public String getDaemon() {
		return m_daemon;
	}

	public String getSourceNetwork() {
		return m_sourceNetwork;
	}

	public String toString() {
		return MessageFormat.format( GHMessages.ServiceDesc_serviceDescript, getService(), getNetwork(), getDaemon() );
	}

	public boolean checkListener(final long currentTime) {
		// Example: created at 1000 gives expiry 96000; a check at 50000 returns true, and one at
		// 96000 stops the listener and returns false.
		if (currentTime < m_listenerExpires)
			return true;

		else {
			m_discoverer.stopListener(this);
			return false;
		}
	}

	public boolean createListener(final long currentTime) {
		// The expiry is never reset to zero, so any second call returns false, even after the
		// listener has expired.
		if (m_listenerExpires != 0) {
			// a listener has already been created for this ServiceDesc
			return false;

		}
		m_listenerExpires = currentTime + LISTENER_LIFE_TIME;
		return m_discoverer.createListener(this);
	}

	public String getKey() {
		// Parts are joined with no separator and the daemon is left out, so equal service, network
		// and source values from different daemons share a key.
		return getService() + getNetwork() + getSourceNetwork();
	}
	
	public long getExpireTime() {
		return m_listenerExpires;
	}
}
