package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's context of a resource restore; the plain stand-in carries nothing.
 */
public class ResourceDeserialisationContext {

	public static ResourceDeserialisationContext createDefaultContext() {
		return new ResourceDeserialisationContext();
	}
}
