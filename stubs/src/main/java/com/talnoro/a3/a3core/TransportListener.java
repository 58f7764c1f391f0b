package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's listener of the messages (or errors) a transport receives.
 */
public interface TransportListener {

	void onMessage(TransportEvent event);

	/** Called when the transport drops the listener. */
	void destroy();
}
