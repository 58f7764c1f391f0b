/** Stand-in for the host tool's choice of how a JMS transport connects: through JNDI, or directly to the broker. */
package com.talnoro.a3.jms.gui;

public enum ConnectionType {
	JNDI, DIRECT
}
