package com.talnoro.ghTester.editableresources.url;

/**
 * Stand-in for the host tool's "ght" URL scheme, which names content inside a project resource:
 * "ght://" + the resource's ID + the path in it.
 */
public final class GhtUrlStreamHandlerService {

	public static final String PROTOCOL = "ght";

	private GhtUrlStreamHandlerService() {
	}

	public static String createUrlString(String resourceID, String path) {
		return PROTOCOL + "://" + resourceID + (path.startsWith("/") ? path : "/" + path);
	}
}
