package com.talnoro.ghTester.applicationmodel;

/**
 * Stand-in for the host tool's roots of the application model: the logical view (services,
 * operations) and the physical view (servers, transports), each with the ID of its root item.
 */
public enum ApplicationModelRoot {
	LOGICAL, PHYSICAL;

	public String getRootID() {
		return name().toLowerCase() + "_root";
	}
}
