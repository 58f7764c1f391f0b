/** Stand-in for TIBCO Rendezvous' TibrvException: the checked error of every failing call of the stand-in library. */
package com.tibco.tibrv;

public class TibrvException extends Exception {
	private static final long serialVersionUID = 1L;

	public TibrvException(String message) {
		super(message);
	}
}
