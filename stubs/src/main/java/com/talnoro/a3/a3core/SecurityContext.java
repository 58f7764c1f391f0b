package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's security context of a call; the plain stand-in carries nothing and
 * callers may pass null.
 */
public interface SecurityContext {
}
