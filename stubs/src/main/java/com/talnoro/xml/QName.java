package com.talnoro.xml;

import java.util.Objects;

/**
 * Stand-in for the host tool's qualified XML name: a namespace (null or "" for none) and a local
 * name; equal when both are.
 */
public final class QName {

	private final String m_namespace;
	private final String m_localName;

	public QName(String namespace, String localName) {
		m_namespace = namespace == null ? "" : namespace;
		m_localName = localName;
	}

	public String getNamespace() {
		return m_namespace;
	}

	public String getLocalName() {
		return m_localName;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof QName && m_namespace.equals(((QName) obj).m_namespace) && Objects.equals(m_localName, ((QName) obj).m_localName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_namespace, m_localName);
	}
}
