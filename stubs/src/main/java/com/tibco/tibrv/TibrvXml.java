/** Stand-in for TIBCO Rendezvous' TibrvXml: the bytes of an XML field value. */
package com.tibco.tibrv;

import java.util.Arrays;

public class TibrvXml {
	private final byte[] m_bytes;

	public TibrvXml(byte[] bytes) {
		m_bytes = bytes.clone();
	}

	public byte[] getBytes() {
		return m_bytes.clone();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TibrvXml && Arrays.equals(m_bytes, ((TibrvXml) other).m_bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(m_bytes);
	}
}
