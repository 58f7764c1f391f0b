/** Stand-in for TIBCO Rendezvous' TibrvIPAddr: an IPv4 address field value, given as a dotted quad or host name ("" is 0.0.0.0). */
package com.tibco.tibrv;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class TibrvIPAddr {
	private final String m_address;

	public TibrvIPAddr(String address) {
		if (address.isEmpty()) {
			m_address = "0.0.0.0";
			return;
		}
		try {
			InetAddress resolved = InetAddress.getByName(address);
			if (!(resolved instanceof Inet4Address)) {
				throw new IllegalArgumentException("Not an IPv4 address: " + address);
			}
			m_address = resolved.getHostAddress();
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Unknown host: " + address, e);
		}
	}

	/** The address as a dotted quad. */
	public String getAsString() {
		return m_address;
	}

	@Override
	public String toString() {
		return m_address;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TibrvIPAddr && ((TibrvIPAddr) other).m_address.equals(m_address);
	}

	@Override
	public int hashCode() {
		return m_address.hashCode();
	}
}
