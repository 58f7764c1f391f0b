/** Stand-in for the TIBCO AE SDK's MUnionMemberDescription: a named, typed member of a union. */
package com.tibco.sdk.metadata;

public class MUnionMemberDescription {
	private final String m_name;
	private final MClassDescription m_classDescription;

	MUnionMemberDescription(String name, MClassDescription classDescription) {
		m_name = name;
		m_classDescription = classDescription;
	}

	public String getMemberName() {
		return m_name;
	}

	public MClassDescription getMemberClassDescription() {
		return m_classDescription;
	}
}
