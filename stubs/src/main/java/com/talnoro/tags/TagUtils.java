package com.talnoro.tags;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Stand-in for the host tool's tag helpers.
 */
public final class TagUtils {

	static final Pattern TAG = Pattern.compile("%%([^%]+)%%");

	private TagUtils() {
	}

	public static boolean containsTags(String text) {
		return text != null && TAG.matcher(text).find();
	}

	/**
	 * The file's path under the project root tag when it lies in the project's folder, otherwise
	 * its absolute path.
	 */
	public static String getProjectRelativePath(TagDataStore store, File file) {
		String absolute = file.getAbsolutePath().replace('\\', '/');
		Object root = store == null ? null : store.getValue(TagDataStore.PROJECT_ROOT_TAG);
		if (root != null) {
			String rootPath = new File(root.toString()).getAbsolutePath().replace('\\', '/');
			if (absolute.startsWith(rootPath + "/")) {
				return "%%" + TagDataStore.PROJECT_ROOT_TAG + "%%" + absolute.substring(rootPath.length());
			}
		}
		return absolute;
	}
}
