package com.talnoro.ghTester.applicationmodel;

/**
 * Stand-in for the host tool's item of the application model: a resource of the project, with its
 * ID and resource type.
 */
public interface IApplicationItem {

	String getID();

	String getType();
}
