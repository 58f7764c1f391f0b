/** Stand-in for the TIBCO AE SDK's MRvEndpointSpec: an endpoint specification on an RV session. */
package com.tibco.sdk.events.rv;

import com.tibco.sdk.events.MEndpointSpec;

public class MRvEndpointSpec extends MEndpointSpec {
}
