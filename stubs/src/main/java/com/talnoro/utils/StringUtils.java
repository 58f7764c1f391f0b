package com.talnoro.utils;

/**
 * Stand-in for the host tool's string helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmptyOrNull(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isBlankOrNull(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The value's text, or null for null. */
	public static String nullableValueOf(Object value) {
		return value == null ? null : value.toString();
	}
}
