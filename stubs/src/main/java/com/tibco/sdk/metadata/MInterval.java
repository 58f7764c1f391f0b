/**
 * Stand-in for the TIBCO AE SDK's MInterval: a length of time, given in milliseconds or as an
 * ISO-8601 duration ("PT1H30M"), and written as the latter.
 */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MInvalidInputException;

import java.time.Duration;
import java.time.format.DateTimeParseException;

public class MInterval {
	private final Duration m_duration;

	public MInterval(long milliseconds) {
		m_duration = Duration.ofMillis(milliseconds);
	}

	public MInterval(String text) throws MInvalidInputException {
		try {
			m_duration = Duration.parse(text.trim());
		} catch (DateTimeParseException | NullPointerException e) {
			throw new MInvalidInputException("\"" + text + "\" is not an interval such as PT1H30M");
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MInterval && ((MInterval) other).m_duration.equals(m_duration);
	}

	@Override
	public int hashCode() {
		return m_duration.hashCode();
	}

	@Override
	public String toString() {
		return m_duration.toString();
	}
}
