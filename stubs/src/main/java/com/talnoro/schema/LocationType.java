package com.talnoro.schema;

/**
 * Stand-in for the host tool's kinds of schema location: a file path or a URL.
 */
public enum LocationType {
	FILE, URL
}
