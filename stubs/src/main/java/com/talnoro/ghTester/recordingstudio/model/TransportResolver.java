package com.talnoro.ghTester.recordingstudio.model;

import com.talnoro.a3.a3core.Transport;

/**
 * Stand-in for the host tool's resolver of a (logical) transport ID to the live transport.
 */
public interface TransportResolver {

	Transport resolve(String transportID);
}
