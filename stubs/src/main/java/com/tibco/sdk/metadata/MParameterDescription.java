/** Stand-in for the TIBCO AE SDK's description of an operation parameter: its class. */
package com.tibco.sdk.metadata;

public class MParameterDescription {
	private final MClassDescription m_classDescription;

	MParameterDescription(MClassDescription classDescription) {
		m_classDescription = classDescription;
	}

	public MClassDescription getParameterClassDescription() {
		return m_classDescription;
	}
}
