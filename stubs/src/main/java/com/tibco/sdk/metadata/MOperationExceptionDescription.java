/** Stand-in for the TIBCO AE SDK's MOperationExceptionDescription: an exception an operation can raise, with the class of its data. */
package com.tibco.sdk.metadata;

public class MOperationExceptionDescription {
	private final MClassDescription m_classDescription;

	MOperationExceptionDescription(MClassDescription classDescription) {
		m_classDescription = classDescription;
	}

	public MClassDescription getExceptionClassDescription() {
		return m_classDescription;
	}
}
