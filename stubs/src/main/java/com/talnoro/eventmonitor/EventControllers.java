package com.talnoro.eventmonitor;

/**
 * Stand-in for the host tool's controls that come with a monitor event; the plain stand-in has
 * none.
 */
public enum EventControllers {
	NONE
}
