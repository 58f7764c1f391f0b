/**
 * Stand-in for TIBCO SmartSockets' Tut utilities: the global options (read by TipcSrv.create where a
 * connection has not set its own), the local node name and the seconds-to-milliseconds conversion.
 */
package com.smartsockets;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

public class Tut {

	private static final Map<String, String> m_options = new TreeMap<String, String>();
	private static String m_node;

	static {
		m_options.put("ss.server_names", "_node");
		m_options.put("ss.project", "rtworks");
	}

	public static void setOption(String name, String value) throws TipcException {
		if (name == null || value == null) {
			throw new TipcException("option name and value must not be null");
		}
		synchronized (m_options) {
			m_options.put(name.toLowerCase(), value);
		}
	}

	static String getOption(String name) {
		synchronized (m_options) {
			return m_options.get(name);
		}
	}

	public static TipcProperties getProperties() {
		synchronized (m_options) {
			return new TipcProperties(m_options);
		}
	}

	/** Converts a time in seconds (as carried in messages) to milliseconds. */
	public static long cvtTimeout(double seconds) {
		return Math.round(seconds * 1000.0);
	}

	public static synchronized String getNode() {
		if (m_node == null) {
			try {
				m_node = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				m_node = "localhost";
			}
		}
		return m_node;
	}
}
