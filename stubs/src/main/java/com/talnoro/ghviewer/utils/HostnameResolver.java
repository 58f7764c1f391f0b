/**
 * Stand-in for the host viewer's HostnameResolver: reverse DNS of IPv4 addresses, remembered per
 * address. Anything that is not a dotted quad (e.g. "_All") is its own name. Also the forward
 * lookup of a host name's address.
 */
package com.talnoro.ghviewer.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import com.talnoro.utils.PairValue;

public final class HostnameResolver {

	private static final HostnameResolver INSTANCE = new HostnameResolver();

	private final Map<String, String> m_names = new HashMap<String, String>();

	private HostnameResolver() {
	}

	public static HostnameResolver getInstance() {
		return INSTANCE;
	}

	/** (address, host name); the name is the address itself when it has none. */
	public synchronized PairValue<String, String> resolveHostName(String address) {
		String name = m_names.get(address);
		if (name == null) {
			name = address;
			if (address != null && address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
				try {
					name = InetAddress.getByName(address).getHostName();
				}
				catch (UnknownHostException e) {
					// keep the address as its name
				}
			}
			m_names.put(address, name);
		}
		return PairValue.of(address, name);
	}

	/** The address of a host name (or of an address itself), or null when it does not resolve. */
	public String resolveIPAddress(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		}
		catch (UnknownHostException e) {
			return null;
		}
	}
}
