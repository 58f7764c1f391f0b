/** Stand-in for the TIBCO AE SDK's data type of a primitive class: its scalar type name, e.g. "i4" or "fixed.10.2". */
package com.tibco.sdk.metadata;

public class MDataType {
	private final String m_name;

	MDataType(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}
}
