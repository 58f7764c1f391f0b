package com.talnoro.a3.a3utils.files;

/**
 * Stand-in for the host tool's tagged file path helper: a path in project-path form uses '/'
 * as its separator whatever the platform.
 */
public final class TaggedFilePathUtils {

	private TaggedFilePathUtils() {
	}

	public static String asProjectPath(String path) {
		return path == null ? null : path.replace('\\', '/');
	}
}
