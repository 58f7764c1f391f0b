/** Stand-in for the TIBCO AE SDK's MServerRequest: a request an RPC server received, handed to an MOperationImpl. */
package com.tibco.sdk.rpc;

import com.tibco.sdk.metadata.MOperationDescription;

public class MServerRequest extends MOperation {

	MServerRequest(MOperationDescription description) {
		super(description);
	}
}
