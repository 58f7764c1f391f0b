package com.talnoro.utils;

/**
 * Stand-in for the host tool's general checked exception.
 */
@SuppressWarnings("serial")
public class GHException extends Exception {

	public GHException(String message) {
		super(message);
	}
}
