package com.talnoro.utils;

/**
 * Stand-in for the host tool's listener of changes to a map of values (such as the tags an editor
 * shows); the plug-ins only name its Change type.
 */
public interface MapChangeListener {

	/** One change of the map. */
	final class Change {
	}
}
