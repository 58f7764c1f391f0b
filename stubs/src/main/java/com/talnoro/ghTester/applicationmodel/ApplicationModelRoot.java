package com.talnoro.ghTester.applicationmodel;

/**
 * Stand-in for the host tool's application model roots: the logical and the physical view.
 */
public enum ApplicationModelRoot {
	LOGICAL, PHYSICAL
}
