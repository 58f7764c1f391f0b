/** Stand-in for the TIBCO AE SDK's MModeledClassDescription: a class with attributes (in their defined order) and operations. */
package com.tibco.sdk.metadata;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class MModeledClassDescription extends MClassDescription {
	final Map<String, MAttributeDescription> m_attributes = new LinkedHashMap<String, MAttributeDescription>();
	final Map<String, MOperationDescription> m_operations = new LinkedHashMap<String, MOperationDescription>();

	MModeledClassDescription(String fullName) {
		super(fullName);
	}

	/** null when the class has no such attribute. */
	public MAttributeDescription getAttribute(String name) {
		return m_attributes.get(name);
	}

	/** MAttributeDescriptions. */
	public Enumeration getAttributes() {
		return Collections.enumeration(m_attributes.values());
	}

	/** null when the class has no such operation. */
	public MOperationDescription getOperation(String name) {
		return m_operations.get(name);
	}

	public Enumeration<MOperationDescription> getOperations() {
		return Collections.enumeration(m_operations.values());
	}
}
