/** Stand-in for the TIBCO AE SDK's MInvalidInputException: a name or value the metadata does not allow. */
package com.tibco.sdk;

public class MInvalidInputException extends MException {
	private static final long serialVersionUID = 1L;

	public MInvalidInputException(String message) {
		super(message);
	}
}
