package com.talnoro.a3.path;

import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's qualified-name helpers.
 */
public final class QNameUtils {

	private QNameUtils() {
	}

	public static QName getQName(String namespace, String localName) {
		return new QName(namespace, localName);
	}
}
