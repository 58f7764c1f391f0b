package com.talnoro.a3.a3utils.files;

import java.io.File;

import com.talnoro.tags.TagDataStore;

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

	/** The file's path in project-path form; the tag store's tags are not put into it here. */
	public static String asProjectPath(TagDataStore tagDataStore, File file) {
		return file == null ? null : asProjectPath(file.getPath());
	}
}
