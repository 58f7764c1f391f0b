package com.talnoro.a3.a3utils;

/**
 * Stand-in for the host tool's failure of its transport manager: no transport of that ID, or one
 * that could not be made.
 */
@SuppressWarnings("serial")
public class TransportManagerException extends Exception {

	public TransportManagerException(String message) {
		super(message);
	}

	public TransportManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
