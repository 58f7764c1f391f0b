package com.talnoro.ghTester.component.model;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's message exchange properties of an operation: its test endpoints,
 * each with the transport used and the header to send with, or to subscribe with.
 */
public interface MEPProperties {

	EndpointGetter getTestEndpointGetter(int index);

	/** One test endpoint. */
	interface EndpointGetter {

		/** The ID of the (logical) transport. */
		String getTransportID();

		/** The header a message is sent with, or null when there is none. */
		MessageFieldNode getHeaderNode();

		/** The subscriber settings. */
		Config getHeaderConfig();
	}
}
