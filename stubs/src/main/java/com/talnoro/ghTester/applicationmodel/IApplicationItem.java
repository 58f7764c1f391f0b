package com.talnoro.ghTester.applicationmodel;

/**
 * Stand-in for the host tool's item of the application model: a resource of the project, with its
 * ID and resource type, its name and its parent item (null at a root).
 */
public interface IApplicationItem {

	String getID();

	String getType();

	default String getName() {
		return getID();
	}

	default IApplicationItem getParent() {
		return null;
	}
}
