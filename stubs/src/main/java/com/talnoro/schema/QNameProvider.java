package com.talnoro.schema;

import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's qualified names of a schema's definitions.
 */
public interface QNameProvider {

	QName getQName(Definition definition);
}
