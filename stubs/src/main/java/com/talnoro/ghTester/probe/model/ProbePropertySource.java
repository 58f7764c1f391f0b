package com.talnoro.ghTester.probe.model;

/**
 * Stand-in for the host tool's source of named properties for an event source.
 */
public interface ProbePropertySource {

	Iterable<String> getProperties();

	String getPropertyValue(String propertyName);
}
