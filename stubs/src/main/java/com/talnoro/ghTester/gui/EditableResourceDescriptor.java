package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's description of a resource instance.
 */
public interface EditableResourceDescriptor {

	String getDisplayDescription();
}
