/**
 * Stand-in for the TIBCO AE SDK's MClassDescription: a class of the class registry, named by its
 * full repository path, e.g. "/tibco/public/class/ae/Orders/Order" (path name
 * "/tibco/public/class/ae/Orders", short name "Order").
 */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MInvalidInputException;

public abstract class MClassDescription {
	private final String m_fullName;

	MClassDescription(String fullName) {
		m_fullName = fullName;
	}

	public String getFullName() {
		return m_fullName;
	}

	public String getShortName() {
		return m_fullName.substring(m_fullName.lastIndexOf('/') + 1);
	}

	/** The scalar type of a primitive class; null for the others. */
	public MDataType getDataType() {
		return null;
	}

	public String getPathName() {
		return m_fullName.substring(0, Math.max(0, m_fullName.lastIndexOf('/')));
	}

	/**
	 * The value as this class holds it: null, or a data object of this class (a primitive converts
	 * a scalar to its Java type); otherwise MInvalidInputException.
	 */
	Object accept(Object value) throws MInvalidInputException {
		if (value == null || (value instanceof MData && ((MData) value).getClassDescription().getFullName().equals(m_fullName))) {
			return value;
		}
		throw new MInvalidInputException("A " + value.getClass().getName() + " is not a " + m_fullName);
	}

	@Override
	public String toString() {
		return m_fullName;
	}
}
