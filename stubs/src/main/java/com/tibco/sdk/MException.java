/** Stand-in for the TIBCO AE SDK's MException: the SDK's checked exception. */
package com.tibco.sdk;

public class MException extends Exception {
	private static final long serialVersionUID = 1L;

	public MException(String message) {
		super(message);
	}
}
