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

	/** The URI (or comma list of them) with each host ("scheme://host") encoded. */
	public static String encodeHostWithinURI(String uri) {
		return X_hostsWithinURI(uri, true);
	}

	/** The URI (or comma list of them) with each host ("scheme://host") decoded. */
	public static String decodeHostWithinURI(String uri) {
		return X_hostsWithinURI(uri, false);
	}

	private static String X_hostsWithinURI(String uri, boolean encode) {
		if (uri == null) {
			return null;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(://)([^:/,\\s]+)").matcher(uri);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(m.group(1) + (encode ? encodeHost(m.group(2)) : decodeHost(m.group(2)))));
		}
		return m.appendTail(result).toString();
	}

	public static String decodeHost(String host) {
		return host == null ? null : IDN.toUnicode(host, IDN.ALLOW_UNASSIGNED);
	}
}
