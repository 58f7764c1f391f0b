/** Stand-in for the TIBCO AE SDK's MSequenceDescription: a sequence of items of one contained class. */
package com.tibco.sdk.metadata;

public class MSequenceDescription extends MClassDescription {
	MClassDescription m_contained;

	MSequenceDescription(String fullName) {
		super(fullName);
	}

	public MClassDescription getContainedClassDescription() {
		return m_contained;
	}
}
