package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's marker of a resource that is a component of the system under test.
 */
public interface ComponentResource {
}
