package com.talnoro.utils.files;

/**
 * Stand-in for the host tool's filter of paths it never reads: a path with a segment that starts
 * with "." (".svn", ".git") or is "CVS".
 */
public final class IgnorePathFilter {

	public static final IgnorePathFilter INSTANCE = new IgnorePathFilter();

	private IgnorePathFilter() {
	}

	/** True when the path is to be read. */
	public boolean accept(String path) {
		for (String segment : path.replace('\\', '/').split("/")) {
			if (segment.startsWith(".") || segment.equals("CVS")) {
				return false;
			}
		}
		return true;
	}
}
