/**
 * Stand-in for the TIBCO AE SDK's MClientRequest: a request for an operation of a modeled class of
 * the application's registry. It is never sent (no RV traffic is made), so it never has a reply.
 */
package com.tibco.sdk.rpc;

import com.tibco.sdk.MApp;
import com.tibco.sdk.MException;
import com.tibco.sdk.metadata.MClassDescription;
import com.tibco.sdk.metadata.MModeledClassDescription;
import com.tibco.sdk.metadata.MOperationDescription;

public class MClientRequest extends MOperation {

	public MClientRequest(MApp app, String className, String operationName, String clientName) throws MException {
		super(operation(app, className, operationName));
	}

	public MClientReply getReply() throws MException {
		throw new MException("No reply has come for " + getOperationDescription().getOperationName() + ": the request was not sent");
	}

	/** The operation of that class in the started application's registry, or MException. */
	static MOperationDescription operation(MApp app, String className, String operationName) throws MException {
		MClassDescription description = app.getClassRegistry() == null ? null : app.getClassRegistry().getClassDescription(className);
		MOperationDescription operation = description instanceof MModeledClassDescription ? ((MModeledClassDescription) description).getOperation(operationName) : null;
		if (operation == null) {
			throw new MException("No operation " + operationName + " in class " + className);
		}
		return operation;
	}
}
