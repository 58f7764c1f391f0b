package com.talnoro.utils.net;

import java.net.IDN;

/**
 * Stand-in for the host tool's internationalised host name helpers, over java.net.IDN.
 */
public final class IDNUtils {

	private IDNUtils() {
	}

	public static String encodeHost(String host) {
		return host == null ? null : IDN.toASCII(host, IDN.ALLOW_UNASSIGNED);
	}

	public static String decodeHost(String host) {
		return host == null ? null : IDN.toUnicode(host, IDN.ALLOW_UNASSIGNED);
	}
}
