/** Stand-in for the TIBCO AE SDK's MVersion: the version the properties dialog shows. */
package com.tibco.sdk;

public class MVersion {
	public static final String SDK_VERSION = "AE SDK stand-in 1.0";

	private MVersion() {
	}
}
