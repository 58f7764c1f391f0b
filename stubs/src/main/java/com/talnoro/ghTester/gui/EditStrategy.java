package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's ways of editing a resource.
 */
public enum EditStrategy {
	PHYSICAL_VIEW
}
