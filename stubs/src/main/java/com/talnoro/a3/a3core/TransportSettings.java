package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's summary of a transport's settings for one use; the host shows its
 * toString().
 */
public interface TransportSettings {
}
