package com.talnoro.xml;

/**
 * Stand-in for the host tool's namespace declaration: a prefix ("" for the default namespace) and
 * the namespace's URI.
 */
public final class Namespace {

	private final String m_prefix;
	private final String m_uri;

	public Namespace(String prefix, String uri) {
		m_prefix = prefix;
		m_uri = uri;
	}

	public String getPrefix() {
		return m_prefix;
	}

	public String getUri() {
		return m_uri;
	}
}
