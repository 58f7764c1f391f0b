/** Stand-in for TIBCO SmartSockets' TipcProperties: a snapshot of the options set globally (Tut) or on one connection. */
package com.smartsockets;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public class TipcProperties {

	private final Vector<TipcOption> m_options = new Vector<TipcOption>();

	TipcProperties(Map<String, String> options) {
		for (Map.Entry<String, String> e : options.entrySet()) {
			m_options.add(new TipcOption(e.getKey(), e.getValue()));
		}
	}

	public Enumeration<TipcOption> elements() {
		return m_options.elements();
	}
}
