/*
 * Holds the values of one monitor event exactly as given; the one-argument constructor makes an
 * error event with no message, the UNKNOWN direction and the current time.
 */
package com.talnoro.eventmonitor;

import java.util.Date;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;

/**
 * Stand-in for the host tool's monitor event that holds its values.
 */
public class DefaultUnmaskedMonitorEvent implements UnmaskedMonitorEvent {

	private final A3Message m_message;
	private final String m_error;
	private final String m_description;
	private final long m_timestamp;
	private final String m_correlationValue;
	private final DirectionType m_directionType;

	public DefaultUnmaskedMonitorEvent(String error) {
		this(null, error, null, System.currentTimeMillis(), null, DirectionType.UNKNOWN);
	}

	public DefaultUnmaskedMonitorEvent(A3Message message, String description, long timestamp, String correlationValue, DirectionType directionType) {
		this(message, null, description, timestamp, correlationValue, directionType);
	}

	private DefaultUnmaskedMonitorEvent(A3Message message, String error, String description, long timestamp, String correlationValue, DirectionType directionType) {
		m_message = message;
		m_error = error;
		m_description = description;
		m_timestamp = timestamp;
		m_correlationValue = correlationValue;
		m_directionType = directionType;
	}

	/** The time in the message's rcvdTimestamp header field, or now when it has none. */
	public static long getRecvTimestamp(A3Message message) {
		MessageField field = message.getHeader().getChild("rcvdTimestamp");
		if (field != null && field.getValue() instanceof Date) {
			return ((Date) field.getValue()).getTime();
		}
		return System.currentTimeMillis();
	}

	@Override
	public A3Message getUnmaskedMessage() {
		return m_message;
	}

	@Override
	public String getError() {
		return m_error;
	}

	@Override
	public String getDescription() {
		return m_description;
	}

	@Override
	public long getTimestamp() {
		return m_timestamp;
	}

	@Override
	public String getCorrelationValue() {
		return m_correlationValue;
	}

	@Override
	public DirectionType getDirectionType() {
		return m_directionType;
	}
}
