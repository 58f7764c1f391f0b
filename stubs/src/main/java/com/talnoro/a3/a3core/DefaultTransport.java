package com.talnoro.a3.a3core;

import java.util.UUID;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's base of transports: a unique ID, an availability error and a
 * deleted mark. A transport is available until it is deleted; the messaging calls a subclass does
 * not support fail with a GHException.
 */
public abstract class DefaultTransport implements Transport {

	private String m_id = UUID.randomUUID().toString();
	private String m_displayName;
	private String m_availabilityError;
	private boolean m_deleted;

	@Override
	public String getID() {
		return m_id;
	}

	@Override
	public void setID(String id) {
		m_id = id;
	}

	@Override
	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}

	@Override
	public String getDescription() {
		return m_displayName != null ? m_displayName : getClass().getSimpleName() + " " + m_id;
	}

	@Override
	public boolean isAvailable() {
		return !m_deleted;
	}

	@Override
	public String getAvailabilityError() {
		return m_availabilityError;
	}

	public void setAvailabilityError(String availabilityError) {
		m_availabilityError = availabilityError;
	}

	@Override
	public void restoreState(Config config) throws ConfigException {
	}

	/** Saves nothing of its own; the config is returned as it is. */
	@Override
	public Config saveState(Config config) {
		return config;
	}

	/** A transport that does not test its settings reports whether it is available. */
	@Override
	public boolean testTransport(StringBuilder buffer) {
		if (isAvailable()) {
			return true;
		}
		buffer.append(getAvailabilityError());
		return false;
	}

	@Override
	public void reinitialise() {
		m_availabilityError = null;
	}

	@Override
	public void delete() {
		m_deleted = true;
	}

	@Override
	public void addMessageListener(CallingContext context, TransportListener listener, Config config, MessageFormatter formatter) throws GHException {
		throw new GHException(getDescription() + " does not receive messages");
	}

	@Override
	public void removeMessageListener(CallingContext context, TransportListener listener) throws GHException {
	}

	@Override
	public boolean messageListenersAreEqual(TransportContext context1, Config config1, TransportContext context2, Config config2) {
		return String.valueOf(config1).equals(String.valueOf(config2));
	}

	@Override
	public boolean publish(CallingContext context, A3Message message, MessageFormatter formatter, A3Message originalMessage) throws GHException {
		throw new GHException(getDescription() + " does not publish");
	}

	@Override
	public boolean sendRequest(CallingContext context, A3Message request, MessageFormatter requestFormatter, TransportListener listener, MessageFormatter replyFormatter, Wait maxWait) throws GHException {
		throw new GHException(getDescription() + " does not send requests");
	}

	@Override
	public boolean sendReply(CallingContext context, A3Message reply, A3Message request, MessageFormatter formatter) throws GHException {
		throw new GHException(getDescription() + " does not send replies");
	}
}
