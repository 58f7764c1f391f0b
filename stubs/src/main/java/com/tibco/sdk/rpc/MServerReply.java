/** Stand-in for the TIBCO AE SDK's MServerReply: the reply an MOperationImpl fills, with a return value or one exception. */
package com.tibco.sdk.rpc;

import com.tibco.sdk.MException;
import com.tibco.sdk.MInvalidInputException;
import com.tibco.sdk.metadata.MOperationDescription;

public class MServerReply extends MOperation {
	private Object m_returnValue;
	private String m_exceptionName;
	private Object m_exceptionData;

	MServerReply(MOperationDescription description) {
		super(description);
	}

	public void setReturnValue(Object value) throws MException {
		if (getOperationDescription().getReturnClassDescription() == null) {
			throw new MInvalidInputException("Operation " + getOperationDescription().getOperationName() + " returns nothing");
		}
		m_returnValue = value;
	}

	public void setException(String name, Object data) throws MException {
		if (getOperationDescription().getException(name) == null) {
			throw new MInvalidInputException("Operation " + getOperationDescription().getOperationName() + " raises no " + name);
		}
		m_exceptionName = name;
		m_exceptionData = data;
	}
}
