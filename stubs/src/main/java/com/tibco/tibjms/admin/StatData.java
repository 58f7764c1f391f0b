/** Stand-in for TIBCO EMS' StatData: one direction's cumulative message and byte totals, and their rates per second. */
package com.tibco.tibjms.admin;

import java.io.Serializable;

public class StatData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long[] m_values;

	/** values: {messages, bytes, messages per second, bytes per second}. */
	StatData(long[] values) {
		m_values = values;
	}

	public long getTotalMessages() {
		return m_values[0];
	}

	public long getTotalBytes() {
		return m_values[1];
	}

	public long getMessageRate() {
		return m_values[2];
	}

	public long getByteRate() {
		return m_values[3];
	}
}
