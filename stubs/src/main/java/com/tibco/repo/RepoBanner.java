/** Stand-in for TIBCO's RepoBanner: the repository library's version, which new repositories record in their instance info. */
package com.tibco.repo;

public class RepoBanner {
	public static final Version version = new Version(1, 0);

	/** A library version. */
	public static class Version {
		private final int m_major;
		private final int m_minor;

		Version(int major, int minor) {
			m_major = major;
			m_minor = minor;
		}

		/** "major.minor", e.g. "1.0". */
		public String shortString() {
			return m_major + "." + m_minor;
		}
	}

	private RepoBanner() {
	}
}
