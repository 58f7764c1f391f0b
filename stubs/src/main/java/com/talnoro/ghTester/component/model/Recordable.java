package com.talnoro.ghTester.component.model;

/**
 * Stand-in for the host tool's item whose traffic can be recorded, such as an operation: its
 * message exchange properties.
 */
public interface Recordable {

	/** The properties, or null when it has none. */
	MEPProperties getProperties();
}
