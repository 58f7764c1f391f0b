package com.talnoro.utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's general helpers.
 */
public final class GeneralUtils {

	private GeneralUtils() {
	}

	/** The resource at the class-path path, or null when there is none. */
	public static URL getResourceURL(String path) {
		return GeneralUtils.class.getClassLoader().getResource(path);
	}

	/** The parts of the text between the delimiters, empty parts included. */
	public static List<String> splitString(String text, String delimiter) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = text.indexOf(delimiter, start)) >= 0) {
			parts.add(text.substring(start, index));
			start = index + delimiter.length();
		}
		parts.add(text.substring(start));
		return parts;
	}
}
