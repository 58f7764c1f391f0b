package com.talnoro.utils;

import java.io.File;

/**
 * Stand-in for the host tool's file helpers.
 */
public final class FileUtilities {

	private FileUtilities() {
	}

	/** The text after the last '.' of the file name, or "" when it has none. */
	public static String getExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static File getFile(String path) {
		return new File(path);
	}
}
