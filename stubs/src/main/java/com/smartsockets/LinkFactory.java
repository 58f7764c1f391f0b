/** Stand-in for TIBCO SmartSockets' LinkFactory: the default address (port) of a link protocol; only "tcp" is known. */
package com.smartsockets;

public class LinkFactory {

	static final String TCP_DEFAULT_PORT = "5101";

	public static String getDefaultAddress(String protocol) {
		if ("tcp".equalsIgnoreCase(protocol)) {
			return TCP_DEFAULT_PORT;
		}
		return null;
	}
}
