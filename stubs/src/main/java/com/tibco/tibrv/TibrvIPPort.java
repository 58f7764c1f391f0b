/** Stand-in for TIBCO Rendezvous' TibrvIPPort: an IP port number (0..65535) field value. */
package com.tibco.tibrv;

public class TibrvIPPort {
	private final int m_port;

	public TibrvIPPort(int port) {
		if (port < 0 || port > 65535) {
			throw new IllegalArgumentException("IP port out of range: " + port);
		}
		m_port = port;
	}

	public int getPort() {
		return m_port;
	}

	/** The port in decimal. */
	@Override
	public String toString() {
		return Integer.toString(m_port);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TibrvIPPort && ((TibrvIPPort) other).m_port == m_port;
	}

	@Override
	public int hashCode() {
		return m_port;
	}
}
