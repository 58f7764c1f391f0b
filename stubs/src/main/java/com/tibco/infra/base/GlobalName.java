/**
 * Stand-in for TIBCO's GlobalName: the name of a repository node, a '/'-separated path such as
 * "/Processes/Main.process.bin". The root's path is empty; a trailing '/' is dropped, so "/" is
 * the root too.
 */
package com.tibco.infra.base;

import java.util.ArrayList;
import java.util.List;

public class GlobalName {
	private final String m_path;

	public GlobalName(String path) {
		String p = path == null ? "" : path;
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		m_path = p;
	}

	public String getPath() {
		return m_path;
	}

	public boolean isPathEmpty() {
		return m_path.isEmpty();
	}

	/**
	 * The path's segments without empty ones: "/a/b" gives {"a", "b"}, the root none.
	 */
	public String[] getPathArray() {
		List<String> segments = new ArrayList<>();
		for (String s : m_path.split("/")) {
			if (!s.isEmpty()) {
				segments.add(s);
			}
		}
		return segments.toArray(new String[0]);
	}

	/**
	 * The path; the stand-in has no other spelling of a name, so the flag changes nothing.
	 */
	public String toString(boolean withPath) {
		return m_path;
	}

	@Override
	public String toString() {
		return m_path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlobalName && ((GlobalName) o).m_path.equals(m_path);
	}

	@Override
	public int hashCode() {
		return m_path.hashCode();
	}
}
