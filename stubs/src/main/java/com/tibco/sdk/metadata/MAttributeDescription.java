/** Stand-in for the TIBCO AE SDK's MAttributeDescription: a named, typed attribute of a modeled class. */
package com.tibco.sdk.metadata;

public class MAttributeDescription {
	private final String m_name;
	private final MClassDescription m_classDescription;

	MAttributeDescription(String name, MClassDescription classDescription) {
		m_name = name;
		m_classDescription = classDescription;
	}

	public String getAttributeName() {
		return m_name;
	}

	public MClassDescription getAttributeClassDescription() {
		return m_classDescription;
	}
}
