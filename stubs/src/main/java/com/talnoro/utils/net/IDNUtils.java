package com.talnoro.utils.net;

import java.net.IDN;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host tool's internationalised host name helpers, over java.net.IDN.
 */
public final class IDNUtils {

	/** scheme://, the host, then the rest (port, path, query). */
	private static final Pattern URI_HOST = Pattern.compile("([A-Za-z][A-Za-z0-9+.-]*://)([^/:?#]*)(.*)", Pattern.DOTALL);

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

	/** The URI with its host encoded; text that is not scheme://host… comes back as it is. */
	public static String encodeHostWithinURI(String uri) {
		Matcher parts = uri == null ? null : URI_HOST.matcher(uri);
		return parts == null || !parts.matches() ? uri : parts.group(1) + encodeHost(parts.group(2)) + parts.group(3);
	}

	/** The URI with its host decoded; text that is not scheme://host… comes back as it is. */
	public static String decodeHostWithinURI(String uri) {
		Matcher parts = uri == null ? null : URI_HOST.matcher(uri);
		return parts == null || !parts.matches() ? uri : parts.group(1) + decodeHost(parts.group(2)) + parts.group(3);
	}
}
