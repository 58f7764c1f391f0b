package com.talnoro.ghTester.component.model;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's message exchange properties of an operation: its test endpoints,
 * each with the transport used and the header to send with, or to subscribe with; an editor (a
 * synchronisation) sets them through EndpointSetter.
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

	/** Sets one endpoint: its transport, formatters, and header (a publisher's message or a subscriber's settings). */
	interface EndpointSetter {

		void setTransportID(String transportID);

		void setFormatterID(String formatterID);

		void setDynamicFormatterID(String dynamicFormatterID);

		void setHeader(MessageFieldNode header);

		void setHeader(Config header);
	}
}
