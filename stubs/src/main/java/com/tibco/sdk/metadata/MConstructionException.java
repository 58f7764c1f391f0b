/** Stand-in for the TIBCO AE SDK's MConstructionException: a data object could not be made (unknown class, bad data). */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MException;

public class MConstructionException extends MException {
	private static final long serialVersionUID = 1L;

	public MConstructionException(String message) {
		super(message);
	}
}
