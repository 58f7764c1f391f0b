/**
 * Stand-in for the TIBCO AE SDK's MRpcServer: an RPC server endpoint, registered with the component
 * registry; without a name it is named after its session and destination. It receives nothing, as
 * no RV traffic is made.
 */
package com.tibco.sdk.rpc;

import com.tibco.sdk.MComponentRegistry;
import com.tibco.sdk.MException;
import com.tibco.sdk.events.MEndpointSpec;

public class MRpcServer {
	private final String m_name;

	public MRpcServer(MComponentRegistry registry, String name, MEndpointSpec spec, Object listener) throws MException {
		if (spec == null || spec.sessionName == null) {
			throw new MException("An RPC server needs an endpoint specification with a session");
		}
		m_name = name != null ? name : spec.sessionName + "." + spec.destinationName;
		registry.addComponent(this);
	}

	public String getName() {
		return m_name;
	}
}
