package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's context of a transport listener; the plain stand-in carries nothing
 * and callers may pass null.
 */
public interface TransportContext {

	/** What the context is for. */
	enum Mode {
		MESSAGING
	}
}
