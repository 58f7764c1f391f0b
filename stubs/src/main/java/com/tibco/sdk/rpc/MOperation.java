/** Stand-in for the TIBCO AE SDK's MOperation: an operation call's parameter values and closure, checked against the operation's description. */
package com.tibco.sdk.rpc;

import com.tibco.sdk.MException;
import com.tibco.sdk.MInvalidInputException;
import com.tibco.sdk.metadata.MOperationDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MOperation {
	private final MOperationDescription m_description;
	private final Map<String, Object> m_values = new LinkedHashMap<String, Object>();
	private Object m_closure;

	MOperation(MOperationDescription description) {
		m_description = description;
	}

	public MOperationDescription getOperationDescription() {
		return m_description;
	}

	public Object get(String parameter) throws MInvalidInputException {
		X_check(parameter);
		return m_values.get(parameter);
	}

	public void set(String parameter, Object value) throws MException {
		X_check(parameter);
		m_values.put(parameter, value);
	}

	/** The names of the parameters set. */
	public Enumeration getKeys() {
		return Collections.enumeration(new ArrayList<String>(m_values.keySet()));
	}

	public Object getClosure() {
		return m_closure;
	}

	public void setClosure(Object closure) {
		m_closure = closure;
	}

	private void X_check(String parameter) throws MInvalidInputException {
		if (m_description.getParameter(parameter) == null) {
			throw new MInvalidInputException("Operation " + m_description.getOperationName() + " has no parameter " + parameter);
		}
	}
}
