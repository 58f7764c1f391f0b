/** Stand-in for the TIBCO AE SDK's MClientReply: the reply to a client request, with its return value or exception. */
package com.tibco.sdk.rpc;

import com.tibco.sdk.metadata.MOperationDescription;

public class MClientReply extends MOperation {
	private Object m_returnValue;
	private String m_exceptionName;
	private Object m_exceptionData;

	MClientReply(MOperationDescription description) {
		super(description);
	}

	public Object getReturnValue() {
		return m_returnValue;
	}

	public boolean hasException() {
		return m_exceptionName != null;
	}

	public String getExceptionName() {
		return m_exceptionName;
	}

	public Object getExceptionData() {
		return m_exceptionData;
	}
}
