package com.talnoro.utils.net;

import java.net.IDN;

/**
 * Stand-in for the host tool's internationalised host name helpers, over java.net.IDN.
 */
public final class IDNUtils {

	private IDNUtils() {
	}

	/** True when encoding would leave the text as it is: null, or ASCII only. */
	public static boolean canNoopEncode(String text) {
		return text == null || text.chars().allMatch(c -> c < 0x80);
	}

	/** True when decoding would leave the text as it is: null, or no "xn--" label in it. */
	public static boolean canNoopDecode(String text) {
		return text == null || !text.toLowerCase().contains("xn--");
	}

	public static String encodeHost(String host) {
		return host == null ? null : IDN.toASCII(host, IDN.ALLOW_UNASSIGNED);
	}

	public static String decodeHost(String host) {
		return host == null ? null : IDN.toUnicode(host, IDN.ALLOW_UNASSIGNED);
	}
}
