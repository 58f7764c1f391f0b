/**
 * Stand-in for the TIBCO AE SDK's MOperationImpl: the implementation of an operation of a modeled
 * class of the started application's registry, served by the named RPC server and registered with
 * the component registry. onInvoke is never called, as no RV traffic is made.
 */
package com.tibco.sdk.rpc;

import com.tibco.sdk.MApp;
import com.tibco.sdk.MException;

public abstract class MOperationImpl {

	public MOperationImpl(MApp app, String className, String operationName, String serverName) throws MException {
		MClientRequest.operation(app, className, operationName);
		app.getComponentRegistry().addComponent(this);
	}

	public abstract void onInvoke(MServerRequest request, MServerReply reply);
}
