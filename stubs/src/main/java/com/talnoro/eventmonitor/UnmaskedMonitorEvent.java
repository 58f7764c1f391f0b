package com.talnoro.eventmonitor;

import com.talnoro.a3.a3core.A3Message;

/**
 * Stand-in for the host tool's monitor event: a message seen on a monitored source (or the error
 * met), its description, time, correlation value and direction.
 */
public interface UnmaskedMonitorEvent {

	/** The message, or null for an error event. */
	A3Message getUnmaskedMessage();

	String getError();

	String getDescription();

	long getTimestamp();

	String getCorrelationValue();

	DirectionType getDirectionType();
}
