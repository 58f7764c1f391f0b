package com.talnoro.utils.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the host tool's diagnostics after a failed connection test: for each server in a
 * comma-separated list ("[start_*:][protocol:]host[:port]"), it reports whether the host name
 * resolves, and to which address.
 */
public final class TestConnectionDiagnosticTool {

	private TestConnectionDiagnosticTool() {
	}

	public static void carryOutDiagnostics(String serverNames, StringBuilder buffer) {
		if (serverNames == null) {
			return;
		}
		for (String server : serverNames.split(",")) {
			String host = null;
			for (String token : server.trim().split(":")) {
				if (!token.isEmpty() && !token.matches("[0-9]+") && !token.toLowerCase().startsWith("start_")) {
					host = token;
				}
			}
			if (host == null) {
				continue;
			}
			try {
				buffer.append("\nHost '").append(host).append("' resolves to ").append(InetAddress.getByName(host).getHostAddress());
			} catch (UnknownHostException e) {
				buffer.append("\nHost '").append(host).append("' cannot be resolved");
			}
		}
	}
}
