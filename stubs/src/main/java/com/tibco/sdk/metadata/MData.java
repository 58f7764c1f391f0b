/** Stand-in for the TIBCO AE SDK's MData: a data object (instance, sequence, union or assoc list) of a class of the registry. */
package com.tibco.sdk.metadata;

public abstract class MData {
	private final MClassDescription m_classDescription;

	MData(MClassDescription classDescription) {
		m_classDescription = classDescription;
	}

	public MClassDescription getClassDescription() {
		return m_classDescription;
	}
}
