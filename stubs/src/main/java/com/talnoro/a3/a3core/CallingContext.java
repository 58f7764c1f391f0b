package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's context of a transport call (the test step making it); the plain
 * stand-in carries nothing and callers may pass null.
 */
public interface CallingContext {
}
