package com.talnoro.utils.password;

/**
 * Stand-in for the host tool's error for cipher text of an algorithm it does not know.
 */
@SuppressWarnings("serial")
public class UnknownAlgorithmException extends Exception {

	public UnknownAlgorithmException(String message) {
		super(message);
	}
}
