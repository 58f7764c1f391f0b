/** Stand-in for the TIBCO AE SDK's MEndpointSpec: where an endpoint sends or listens, on which session. */
package com.tibco.sdk.events;

public abstract class MEndpointSpec {
	public String destinationName;
	public String sessionName;
	public int deliveryMode;
}
