package com.talnoro.a3.a3core;

import java.util.EventObject;

/**
 * Stand-in for the host tool's transport event: a received message, or the error met instead, and
 * the ID of the transport it came from.
 */
@SuppressWarnings("serial")
public class TransportEvent extends EventObject {

	/** What the event reports. */
	public enum Type {
		MESSAGE_RECEIVED_OK, ERROR
	}

	private final A3Message m_message;
	private final String m_error;
	private final String m_transportID;

	public TransportEvent(Object source, A3Message message, String transportID) {
		super(source);
		m_message = message;
		m_error = null;
		m_transportID = transportID;
	}

	public TransportEvent(Object source, String error, String transportID) {
		super(source);
		m_message = null;
		m_error = error;
		m_transportID = transportID;
	}

	/** The message, or null for an error event. */
	public A3Message getMessage() {
		return m_message;
	}

	public Type getType() {
		return m_message != null ? Type.MESSAGE_RECEIVED_OK : Type.ERROR;
	}

	public String getError() {
		return m_error;
	}

	public String getTransportID() {
		return m_transportID;
	}
}
