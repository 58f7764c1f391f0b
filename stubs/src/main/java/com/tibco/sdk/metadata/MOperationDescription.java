/** Stand-in for the TIBCO AE SDK's MOperationDescription: an operation of a modeled class with its parameters, return class (null for none) and exceptions. */
package com.tibco.sdk.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class MOperationDescription {
	private final String m_name;
	private final MModeledClassDescription m_declaringClass;
	final Map<String, MParameterDescription> m_parameters = new LinkedHashMap<String, MParameterDescription>();
	final Map<String, MOperationExceptionDescription> m_exceptions = new LinkedHashMap<String, MOperationExceptionDescription>();
	MClassDescription m_returnClass;

	MOperationDescription(String name, MModeledClassDescription declaringClass) {
		m_name = name;
		m_declaringClass = declaringClass;
	}

	public String getOperationName() {
		return m_name;
	}

	/** null when the operation has no such parameter. */
	public MParameterDescription getParameter(String name) {
		return m_parameters.get(name);
	}

	public MClassDescription getReturnClassDescription() {
		return m_returnClass;
	}

	/** null when the operation raises no such exception. */
	public MOperationExceptionDescription getException(String name) {
		return m_exceptions.get(name);
	}

	public MClassDescription getDeclaringClassDescription() {
		return m_declaringClass;
	}
}
