package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's listener that marks a request nobody waits a reply for; it ignores
 * what it gets.
 */
public final class NoResponseActionTransportListener implements TransportListener {

	public static final NoResponseActionTransportListener INSTANCE = new NoResponseActionTransportListener();

	private NoResponseActionTransportListener() {
	}

	@Override
	public void onMessage(TransportEvent event) {
	}

	@Override
	public void destroy() {
	}
}
