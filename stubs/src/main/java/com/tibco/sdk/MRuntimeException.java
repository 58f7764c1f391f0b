/** Stand-in for the TIBCO AE SDK's MRuntimeException: the SDK's unchecked exception. */
package com.tibco.sdk;

public class MRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MRuntimeException(String message) {
		super(message);
	}
}
