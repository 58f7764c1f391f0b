package com.talnoro.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

	/** The path without the text from the last '.' of its file name, e.g. "/a/b.x.xsd" gives "/a/b.x". */
	public static String trimExtension(String path) {
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		int dot = path.lastIndexOf('.');
		return dot > slash ? path.substring(0, dot) : path;
	}

	/** The file name of the path, taken after the last separator, without its extension. */
	public static String getFilenameWithoutExtension(String path, String separator) {
		return trimExtension(path.substring(path.lastIndexOf(separator) + 1));
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void recursiveDelete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				recursiveDelete(child);
			}
		}
		if (file.exists() && !file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
	}

	/** Copies the input to the output and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in; OutputStream output = out) {
			input.transferTo(output);
		}
	}
}
