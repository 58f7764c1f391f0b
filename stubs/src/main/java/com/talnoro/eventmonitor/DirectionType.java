package com.talnoro.eventmonitor;

/**
 * Stand-in for the host tool's direction of a monitored message: a request and its response, a
 * publication, or unknown.
 */
public enum DirectionType {
	REQUEST, RESPONSE, PUBLISH, UNKNOWN;

	/** The other half of a request/response pair; any other direction is its own complement. */
	public static DirectionType complimentType(DirectionType type) {
		if (type == REQUEST) {
			return RESPONSE;
		}
		else if (type == RESPONSE) {
			return REQUEST;
		}
		return type;
	}
}
